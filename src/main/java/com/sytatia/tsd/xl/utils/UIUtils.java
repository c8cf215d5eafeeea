/*
 * Converts between dp and px using the display density, and reads the size of the window.
 */
package com.sytatia.tsd.xl.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class UIUtils {

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 gives 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float px) {
        // The same rounding applies in reverse: 28 px at density 2.75 is about 10.18, plus 0.5
        // gives 10 dp.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Size of the app's window, in px.
     */
    public static int getScreenWidth(Context context) {
        return windowMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return windowMetrics(context).heightPixels;
    }

    private static DisplayMetrics windowMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics on the default display reports the app's window area, which can be smaller
        // than the physical screen.
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
