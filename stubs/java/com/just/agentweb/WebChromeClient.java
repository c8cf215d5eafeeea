// Stand-in for the AgentWeb library (com.just.agentweb): the client the app extends.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
