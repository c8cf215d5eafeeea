/*
 * Resizes the activity's content view when the visible window height falls more than a quarter
 * below the root height, so the layout fits above the soft keyboard, and restores the saved height
 * when it grows back. A global layout listener on the first child of android.R.id.content runs the
 * check on each layout pass, and only a change in visible height triggers work.
 */
package com.sytatia.tsd.xl.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Description: 解决 adjustResize键盘刷新
 *
 */
public class AndroidBug5497Workaround {


    private View mChildOfContent;
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    private int frameLayoutHeight = 0;
    private int statusBarHeight;

    public static void assistActivity(Activity activity){
        // The new instance is not stored here; it stays reachable through the layout listener its
        // constructor registers.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {

        FrameLayout content = activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(this::possiblyResizeChildOfContent);

        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        statusBarHeight = ImmersionBar.getStatusBarHeight(activity);

    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible; a height change while it stays visible
                // keeps the height saved before it
                if (frameLayoutHeight == 0) frameLayoutHeight = frameLayoutParams.height;
                // usableHeightSansKeyboard minus heightDifference equals the visible height. For
                // example, a root of 2000 and a visible 1200 give a difference of 800, which is
                // above 500, so the height becomes 1200 plus the status bar height.
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference + statusBarHeight;
            } else {
                // keyboard probably just became hidden
                if (frameLayoutHeight != 0) {
                    frameLayoutParams.height = frameLayoutHeight;
                }
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }
}
