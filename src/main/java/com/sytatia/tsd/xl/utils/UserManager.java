/*
 * Stores the signed-in ticket under Conf.CKey.TICKET in the default MMKV store, through one shared
 * instance.
 */
package com.sytatia.tsd.xl.utils;

import com.sytatia.tsd.xl.Conf;
import com.tencent.mmkv.MMKV;

/**
 * The signed-in user's ticket, kept in MMKV.
 */
public class UserManager {
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        // Returns null when no ticket was stored or after clearToken.
        return MMKV.defaultMMKV().decodeString(Conf.CKey.TICKET);
    }

    public void setToken(String token) {
        MMKV.defaultMMKV().encode(Conf.CKey.TICKET, token);
    }

    public void clearToken() {
        MMKV.defaultMMKV().removeValueForKey(Conf.CKey.TICKET);
    }
}
