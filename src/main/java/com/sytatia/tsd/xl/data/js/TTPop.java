/*
 * Back-navigation request whose static helpers turn the level into a depth and a home code into a
 * tab index.
 */
package com.sytatia.tsd.xl.data.js;

import android.text.TextUtils;

import java.io.Serializable;

import lombok.Data;

/**
 * <pre>
 * level: 'ALL/数字',//all 或具体数字,控制返回的层级
 * </pre>
 *
 */
@Data
public class TTPop implements Serializable {
    public static final int POP_MAX = 9999;

    String level;
    String goHome;
    TTPopCallbackResult callbackResult;

    public static boolean isPopAll(TTPop pop) {
        return "all".equalsIgnoreCase(pop.getLevel());
    }

    public static int getPopLevel(TTPop pop) {
        if (isPopAll(pop)) {
            return POP_MAX;
        }

        try {
            return Integer.parseInt(pop.getLevel());
        } catch (Exception e) {
            // A null or non-numeric level gives 0, so "3" gives 3 but "abc" gives 0.
            return 0;
        }
    }

    public static int getHomeTab(String home) {
        if (TextUtils.isEmpty(home)) {
            // Replacing null with an empty string keeps the switch from throwing, and the empty
            // string falls to default, returning -1.
            home = "";
        }
        switch (home) {
            case TTHome.HOME:
                return 0;
            case TTHome.DEVICE:
                return 1;
            case TTHome.MESSAGE:
                return 2;
            case TTHome.MINE:
                return 3;
            default:
                return -1;
        }
    }
}
