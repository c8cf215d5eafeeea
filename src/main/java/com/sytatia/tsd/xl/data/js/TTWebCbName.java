package com.sytatia.tsd.xl.data.js;

import lombok.Data;

/**
 * Payload of the calls that carry only the name of the page's callback.
 */
@Data
public class TTWebCbName {
    String cb;
}
