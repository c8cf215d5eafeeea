/*
 * Gives AgentWeb an inflated SwipeRefreshLayout that wraps a RefreshWebView, so the web page
 * supports pull-to-refresh. Refresh is allowed only at the top of the page: the web view's scroll
 * callback disables the refresh layout at any offset other than zero, and the child-scroll-up
 * callback reports that the page can still scroll up while scrollY is above zero.
 */
package com.sytatia.tsd.xl.hybrid;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.just.agentweb.IWebLayout;
import com.sytatia.tsd.xl.R;

import timber.log.Timber;

public class WebLayout implements IWebLayout {
    private Activity mActivity = null;
    private RefreshWebView mWebView = null;
    private final SwipeRefreshLayout swipeRefreshLayout;

    public WebLayout(Activity activity) {
        mActivity = activity;
        // Inflated with a null parent, so the root's layout params from the XML are not applied
        // until a caller adds it to a parent.
        swipeRefreshLayout = (SwipeRefreshLayout) LayoutInflater.from(activity).inflate(R.layout.refresh_web_view, null);
        swipeRefreshLayout.setColorSchemeColors(mActivity.getResources().getColor(R.color.tt_base));
        // The layout's webView id must be a RefreshWebView, or this lookup throws.
        mWebView = swipeRefreshLayout.findViewById(R.id.webView);
        // Reported offset y of 0 enables the refresh gesture; any other offset, such as 120,
        // disables it.
        mWebView.setIScrollCallback(y -> {
            Timber.i("WebLayout:setIScrollCallback=>"+y);
            swipeRefreshLayout.setEnabled(y == 0);
        });
        // Returning true tells SwipeRefreshLayout the page can still scroll up, so a downward drag
        // scrolls the page instead of starting a refresh.
        swipeRefreshLayout.setOnChildScrollUpCallback((parent, child) -> {
            Timber.i("canChildScrollUp:"+mWebView.getScrollY());
            return mWebView.getScrollY() > 0;
        });
    }

    @Override
    public ViewGroup getLayout() {
        return swipeRefreshLayout;
    }

    @Override
    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Not part of IWebLayout; gives callers direct access to the refresh layout.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return swipeRefreshLayout;
    }
}
