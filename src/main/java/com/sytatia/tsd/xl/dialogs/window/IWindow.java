/*
 * Contract for a window that is shown over an Activity, queried for visibility, dismissed, and
 * reports its dismissal.
 */
package com.sytatia.tsd.xl.dialogs.window;

import android.app.Activity;

public interface IWindow {
    boolean isShowing();

    void dismiss();

    void setOnWindowDismissListener(OnWindowDismissListener listener);

    void show(Activity activity);
}
