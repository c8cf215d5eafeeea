/*
 * Reads and writes small flags in the default MMKV store. Sign-in state is worked out from
 * UserManager's ticket rather than stored.
 */
package com.sytatia.tsd.xl.utils;

import android.text.TextUtils;

import com.sytatia.tsd.xl.Conf;
import com.tencent.mmkv.MMKV;

/**
 * Small flags kept across starts: signed in, account bound, consent given.
 */
public class TsdCache {

    public static boolean isLogin() {
        // A null or empty ticket counts as signed out.
        return !TextUtils.isEmpty(UserManager.getInstance().getToken());
    }

    public static void setBindAccount(boolean bind) {
        MMKV.defaultMMKV().encode(Conf.CKey.BIND_ACCOUNT, bind);
    }

    public static void setAgreed(boolean agreed) {
        MMKV.defaultMMKV().encode(Conf.CKey.AGREED, agreed);
    }

    public static boolean isAgreed() {
        // Returns false when consent was never stored.
        return MMKV.defaultMMKV().decodeBool(Conf.CKey.AGREED, false);
    }
}
