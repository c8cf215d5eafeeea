package com.sytatia.tsd.xl.data.js;

import java.util.List;

import lombok.Data;

/**
 * <pre>
 * nav: {hide: false, more: {title: '', opt: [{icon: '', title: '', cbFunc: ''}]}},
 * stb: {hide: false, mode: 'DARK/LIGHT'},
 * refresh: {enable: true, cb: ''},
 * screenOri: 'H/V'
 * </pre>
 */
@Data
public class TTWindow {
    Nav nav;
    Stb stb;
    PageRefresh refresh;
    String screenOri;

    @Data
    public static class Nav {
        boolean hide;
        NavMore more;
    }

    @Data
    public static class NavMore {
        String title;
        List<NavMoreOpt> opt;
    }

    @Data
    public static class NavMoreOpt {
        String icon;
        String title;
        String cbFunc;
    }

    @Data
    public static class PageRefresh {
        boolean enable;
        String cb;
    }

    @Data
    public static class Stb {
        boolean hide;
        String mode;
    }
}
