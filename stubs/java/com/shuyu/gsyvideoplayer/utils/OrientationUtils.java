// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer): turns the screen back to portrait when
// leaving full screen.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class OrientationUtils {
    private final Activity activity;
    private boolean enable = true;

    public OrientationUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * @return how long to wait, in ms, before the normal layout comes back
     */
    public int backToProtVideo() {
        if (!enable || activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) return 0;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return 300;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void releaseListener() {
        enable = false;
    }
}
