/*
 * Data holder with a show flag, a position string and cb.
 */
package com.sytatia.tsd.xl.data.js;

import lombok.Data;

@Data
public class TTMask {
    boolean show;
    String position;
    String cb;
}
