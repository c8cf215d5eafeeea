/*
 * WebView that forwards the new top offset, in pixels, from each scroll change to one optional
 * listener.
 */
package com.sytatia.tsd.xl.hybrid;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that reports its vertical scroll position as it moves.
 */
public class RefreshWebView extends WebView {
    private IScrollCallback iScrollCallback;

    public RefreshWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIScrollCallback(IScrollCallback callback) {
        this.iScrollCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Only the vertical offset t is passed on; with no callback set, scrolling works as usual.
        if (iScrollCallback != null) iScrollCallback.onScroll(t);
    }

    public interface IScrollCallback {
        void onScroll(int y);
    }
}
