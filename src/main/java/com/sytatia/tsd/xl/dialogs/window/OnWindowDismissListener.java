/*
 * Single-method callback, registered through IWindow.setOnWindowDismissListener, for hearing about
 * a dismissal.
 */
package com.sytatia.tsd.xl.dialogs.window;

public interface OnWindowDismissListener {
    void onDismiss();
}
