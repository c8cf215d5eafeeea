package com.sytatia.tsd.xl.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data.
 */
public class ManifestsUtil {
    public static final String JS_API_CODE = "JS_API_CODE";

    /**
     * Version of the JS bridge this build offers, from the JS_API_CODE meta-data; "" when absent.
     */
    public static String getJsApiCode(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(JS_API_CODE);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
