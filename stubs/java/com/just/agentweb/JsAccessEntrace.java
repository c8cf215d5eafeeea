// Stand-in for the AgentWeb library (com.just.agentweb): calls a function of the page.
package com.just.agentweb;

import android.webkit.ValueCallback;

public interface JsAccessEntrace {
    /**
     * Evaluates method("arg1","arg2",…) in the page; a null argument is passed as null.
     */
    void quickCallJs(String method, ValueCallback<String> callback, String... params);

    void quickCallJs(String method, String... params);

    void quickCallJs(String method);
}
