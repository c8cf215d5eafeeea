// Stand-in for the AgentWeb library (com.just.agentweb): a WebView made in the given parent, with
// the app's clients, settings and JavaScript interfaces, an optional progress line and an error
// page shown when the main page fails.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import java.util.LinkedHashMap;
import java.util.Map;

public class AgentWeb {
    public enum SecurityType {
        STRICT_CHECK
    }

    private final Activity activity;
    private final FrameLayout webParent;
    private final WebView webView;
    private final IndicatorBuilder builder;
    private ProgressBar indicator;
    private View errorView;
    private boolean mainFrameError;

    private AgentWeb(IndicatorBuilder builder) {
        this.builder = builder;
        this.activity = builder.activity;
        webParent = new FrameLayout(activity);
        webView = new WebView(activity);
        webParent.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (builder.indicatorColor != null) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            indicator.setProgressTintList(android.content.res.ColorStateList.valueOf(builder.indicatorColor));
            webParent.addView(indicator, new FrameLayout.LayoutParams(-1, (int) (2 * activity.getResources().getDisplayMetrics().density)));
        }
        builder.parent.addView(webParent, builder.layoutParams);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.requireActivity());
    }

    @SuppressLint("JavascriptInterface")
    void ready() {
        IAgentWebSettings settings = builder.settings != null ? builder.settings : new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {
            }
        };
        settings.toSetting(webView);
        if (settings instanceof AbsAgentWebSettings) ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
        if (builder.uiController == null) builder.uiController = new AgentWebUIControllerImplBase();
        builder.uiController.agentWeb = this;
        for (Map.Entry<String, Object> entry : builder.javascriptInterfaces.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        webView.setWebViewClient(new ClientWrapper());
        webView.setWebChromeClient(new ChromeWrapper());
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return new JsAccessEntrace() {
            @Override
            public void quickCallJs(String method, ValueCallback<String> callback, String... params) {
                StringBuilder js = new StringBuilder(String.valueOf(method)).append('(');
                for (int i = 0; params != null && i < params.length; i++) {
                    if (i > 0) js.append(',');
                    js.append(quote(params[i]));
                }
                webView.evaluateJavascript(js.append(')').toString(), callback);
            }

            @Override
            public void quickCallJs(String method, String... params) {
                quickCallJs(method, null, params);
            }

            @Override
            public void quickCallJs(String method) {
                quickCallJs(method, null, new String[0]);
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
                webView.resumeTimers();
            }

            @Override
            public void onPause() {
                // Timers are not paused in this stub, unlike the library's onPause, which calls
                // pauseTimers. Because pauseTimers applies to every WebView in the process, those
                // timers keep running here while the page is paused.
                webView.onPause();
            }

            @Override
            public void onDestroy() {
                if (webParent.getParent() != null) ((ViewGroup) webParent.getParent()).removeView(webParent);
                webView.destroy();
            }
        };
    }

    /**
     * Back goes back in the page's history while it can.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    void showErrorView(boolean show) {
        // With no error layout set, this stub shows no error page at all; the library falls back
        // to its own built-in error page.
        if (show && errorView == null && builder.errorLayout != 0) {
            errorView = LayoutInflater.from(activity).inflate(builder.errorLayout, webParent, false);
            errorView.setClickable(true);
            View reload = builder.reloadId == 0 ? null : errorView.findViewById(builder.reloadId);
            (reload != null ? reload : errorView).setOnClickListener(v -> {
                showErrorView(false);
                webView.reload();
            });
            webParent.addView(errorView, new FrameLayout.LayoutParams(-1, -1));
        }
        if (errorView != null) errorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    static String quote(String value) {
        if (value == null) return "null";
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            switch (c) {
                case '"': out.append("\\\""); break;
                case '\\': out.append("\\\\"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return out.append('"').toString();
    }

    /**
     * Only the five callbacks below reach the app's WebViewClient in this stub, and any other
     * method it overrides is never called. The library forwards every callback to the app's
     * client.
     */
    private class ClientWrapper extends android.webkit.WebViewClient {
        private android.webkit.WebViewClient app() {
            return builder.webViewClient != null ? builder.webViewClient : new android.webkit.WebViewClient();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (app().shouldOverrideUrlLoading(view, request)) return true;
            String scheme = request.getUrl().getScheme();
            if (!builder.interceptUnknownUrl || scheme == null || scheme.startsWith("http") || "file".equals(scheme)
                    || "about".equals(scheme) || "javascript".equals(scheme)) {
                return false;
            }
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
            } catch (ActivityNotFoundException ignored) {
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mainFrameError = false;
            app().onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            app().onPageFinished(view, url);
            if (!mainFrameError) builder.uiController.onShowMainFrame();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            app().onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                mainFrameError = true;
                builder.uiController.onMainFrameError(view, error.getErrorCode(), String.valueOf(error.getDescription()), request.getUrl().toString());
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            app().onLoadResource(view, url);
        }
    }

    /**
     * Only title and progress reach the app's WebChromeClient in this stub. File choosing,
     * JavaScript dialogs and permission requests get plain WebChromeClient defaults, so a page's
     * file input opens nothing here, while the library shows a file chooser itself.
     */
    private class ChromeWrapper extends android.webkit.WebChromeClient {
        private android.webkit.WebChromeClient app() {
            return builder.webChromeClient != null ? builder.webChromeClient : new android.webkit.WebChromeClient();
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            app().onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            app().onProgressChanged(view, newProgress);
            if (indicator != null) {
                indicator.setProgress(newProgress);
                indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        }
    }

    public static class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            IndicatorBuilder builder = new IndicatorBuilder();
            builder.activity = activity;
            builder.parent = parent;
            builder.layoutParams = layoutParams;
            return builder;
        }
    }

    public static class IndicatorBuilder {
        Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams layoutParams;
        Integer indicatorColor;
        boolean interceptUnknownUrl;
        android.webkit.WebChromeClient webChromeClient;
        android.webkit.WebViewClient webViewClient;
        final Map<String, Object> javascriptInterfaces = new LinkedHashMap<>();
        AgentWebUIControllerImplBase uiController;
        int errorLayout;
        int reloadId;
        IAgentWebSettings settings;

        public IndicatorBuilder closeIndicator() {
            indicatorColor = null;
            return this;
        }

        public IndicatorBuilder useDefaultIndicator(int color) {
            indicatorColor = color;
            return this;
        }

        /**
         * Links of schemes a WebView cannot load go to the app that handles them.
         */
        public IndicatorBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        /**
         * Every API level this app runs on already calls only @JavascriptInterface methods, so the
         * two types behave alike here.
         */
        public IndicatorBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public IndicatorBuilder setWebChromeClient(android.webkit.WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public IndicatorBuilder setWebViewClient(android.webkit.WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public IndicatorBuilder addJavascriptInterface(String name, Object object) {
            javascriptInterfaces.put(name, object);
            return this;
        }

        public IndicatorBuilder setAgentWebUIController(AgentWebUIControllerImplBase controller) {
            uiController = controller;
            return this;
        }

        /**
         * Pages get no permissions through this stand-in, so there is nothing to intercept.
         */
        public IndicatorBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            return this;
        }

        public IndicatorBuilder setMainFrameErrorView(int layout, int reloadId) {
            this.errorLayout = layout;
            this.reloadId = reloadId;
            return this;
        }

        public IndicatorBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.settings = settings;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWeb(this));
        }
    }
}
