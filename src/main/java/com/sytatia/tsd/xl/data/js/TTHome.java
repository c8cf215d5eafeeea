/*
 * Home-tab codes, mapped by TTPop.getHomeTab to 0–3, plus REFRESH.
 */
package com.sytatia.tsd.xl.data.js;

public interface TTHome {
    String HOME = "IDX";
    String DEVICE = "EQP";
    String MESSAGE = "MSG";
    String MINE = "MIE";

    String REFRESH = "REFRESH";
}
