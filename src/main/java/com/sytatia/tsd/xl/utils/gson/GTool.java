package com.sytatia.tsd.xl.utils.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson the app uses.
 */
public class GTool {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public static Gson get() {
        return GSON;
    }
}
