// Stand-in for the AgentWeb library (com.just.agentweb).
package com.just.agentweb;

import android.webkit.WebView;

public interface WebCreator {
    WebView getWebView();
}
