/*
 * Back-press exit guard: the first press calls intercept and returns false, and a second press
 * within the interval calls exit and returns true.
 */
package com.sytatia.tsd.xl.utils;

/**
 * 双击退出
 *
 */
public final class DoubleBackExit {

    public static long DEFAULT_INTERVAL_TIME=2000;

    private static long firstBackTime = 0;

    private DoubleBackExit() {
    }

    public interface ExitListener {
        /**
         * 拦截
         */
        void intercept();

        /**
         * 退出
         */
        void exit();
    }

    /**
     * 判断双击是否完成退出操作
     */
    public static boolean exitApp(ExitListener exitListener) {
        return exitApp(DEFAULT_INTERVAL_TIME,exitListener);
    }

    public static boolean exitApp(long intervalTime,ExitListener exitListener) {
        long currentTime = System.currentTimeMillis();
        // Example with 2000 ms: a press at 10000 records 10000, and one at 11500 is 1500 apart and
        // exits. firstBackTime is static and is not reset after an exit.
        if (currentTime - firstBackTime > intervalTime) {
            firstBackTime = currentTime;
            if (exitListener != null) {
                exitListener.intercept();
            }
            return false;
        } else {
            if (exitListener != null) {
                exitListener.exit();
            }
            return true;
        }
    }

}
