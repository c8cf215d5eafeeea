package com.sytatia.tsd.xl.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.sytatia.tsd.xl.AppRule;
import com.sytatia.tsd.xl.activities.ContainerActivity;
import com.sytatia.tsd.xl.hybrid.AndroidInterface;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test helper: the web pages of the app as a page's script sees them.
 */
public class Pages {

    /**
     * The shown WebFragment of an activity.
     */
    public static WebFragment page(FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WebFragment && fragment.isAdded() && !fragment.isHidden()) return (WebFragment) fragment;
        }
        throw new AssertionError("no web page shown in " + activity);
    }

    public static WebView webView(WebFragment page) {
        return page.mAgentWeb.getWebCreator().getWebView();
    }

    public static ShadowWebView shadow(WebFragment page) {
        return shadowOf(webView(page));
    }

    /**
     * Calls window.TT.name(json) as the page's script would, and lets the app answer.
     */
    public static void call(WebFragment page, String name, String json) {
        AndroidInterface tt = (AndroidInterface) shadow(page).getJavascriptInterface("TT");
        try {
            AndroidInterface.class.getMethod(name, String.class).invoke(tt, json);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        AppRule.idle();
    }

    /**
     * The script the app evaluated last in the page.
     */
    public static String lastJs(WebFragment page) {
        return shadow(page).getLastEvaluatedJavascript();
    }

    public static Intent webIntent(String url, String arg, boolean hasNavMore) {
        Context context = RuntimeEnvironment.getApplication();
        ContainerActivity.openWeb(context, url, arg, hasNavMore);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
