/*
 * Click listener that always reports a single click, and also reports a double click when two
 * clicks come within 500 ms.
 */
package com.sytatia.tsd.xl.utils;

import android.view.View;

/**
 * 双击的监听器
 */
public abstract class DoubleClickListener implements View.OnClickListener {
    private static final long DOUBLE_TIME = 500;
    /**
     * Static, so the timestamp is shared by every instance, and clicks on different views can pair
     * up as a double click.
     */
    private static long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        //实现单击事件
        onSingleClick(v);

        long currentTimeMillis = System.currentTimeMillis();
        boolean hasClick = currentTimeMillis - lastClickTime < DOUBLE_TIME;
        if (hasClick) {
            //实现双击事件
            onDoubleClick(v);
        }
        lastClickTime = currentTimeMillis;
    }

    public abstract void onDoubleClick(View v);
    public abstract void onSingleClick(View v);

}
