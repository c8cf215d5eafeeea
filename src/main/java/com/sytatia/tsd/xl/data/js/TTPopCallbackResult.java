package com.sytatia.tsd.xl.data.js;

import java.io.Serializable;

import lombok.Data;

/**
 * Called on the page below after a pop: fnc(arg).
 */
@Data
public class TTPopCallbackResult implements Serializable {
    String fnc;
    String arg;
}
