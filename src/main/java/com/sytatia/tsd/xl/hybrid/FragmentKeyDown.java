/*
 * Contract for a fragment to report whether it consumes a key event.
 */
package com.sytatia.tsd.xl.hybrid;

import android.view.KeyEvent;

public interface FragmentKeyDown {
    /**
     * 拦截键盘事件
     * @return true=拦截,false=不拦截
     */
    boolean onFragmentKeyDown(int keyCode, KeyEvent event);
}
