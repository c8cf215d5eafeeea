package com.sytatia.tsd.xl.data.js;

import lombok.Data;

/**
 * web=true opens a plain page; otherwise the page opens with the nav-more menu and gets arg.
 */
@Data
public class TTPushTarget {
    String uri;
    boolean web;
    String arg;
}
