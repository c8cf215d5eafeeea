// Stand-in for the AgentWeb library (com.just.agentweb): told of the page's state; shows and hides
// the error page.
package com.just.agentweb;

import android.webkit.WebView;

public class AgentWebUIControllerImplBase {
    AgentWeb agentWeb;

    public void onLoading(String message) {
    }

    public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
        if (agentWeb != null) agentWeb.showErrorView(true);
    }

    public void onShowMainFrame() {
        if (agentWeb != null) agentWeb.showErrorView(false);
    }
}
