/*
 * Robolectric tests of the web container around a page. They cover the URL loaded and the
 * WebView's mixed-content setting, and titles taken from the page. They also cover back navigation
 * inside the WebView, the error page with reload, and the nav-more menu's home and refresh items.
 * Further tests cover TTPush and TTPop between pages and HomeActivity tabs, clearing history, file
 * downloads, and resizing for the keyboard. Web events are fed by calling the app's WebViewClient,
 * WebChromeClient or DownloadListener on the shadow, because the shadow WebView loads no pages.
 */
package com.sytatia.tsd.xl.fragments;

import static com.sytatia.tsd.xl.AppRule.SERVER;
import static com.sytatia.tsd.xl.AppRule.click;
import static com.sytatia.tsd.xl.AppRule.findText;
import static com.sytatia.tsd.xl.AppRule.waitFor;
import static com.sytatia.tsd.xl.fragments.Pages.call;
import static com.sytatia.tsd.xl.fragments.Pages.lastJs;
import static com.sytatia.tsd.xl.fragments.Pages.page;
import static com.sytatia.tsd.xl.fragments.Pages.shadow;
import static com.sytatia.tsd.xl.fragments.Pages.webIntent;
import static com.sytatia.tsd.xl.fragments.Pages.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;

import com.hjq.bar.TitleBar;
import com.sytatia.tsd.xl.AppRule;
import com.sytatia.tsd.xl.Conf;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.activities.ContainerActivity;
import com.sytatia.tsd.xl.activities.HomeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDisplay;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * HomeActivity is started only after a signed-in user is set.
     */
    private HomeActivity home() {
        app.signedIn("13900000020");
        return app.start(HomeActivity.class, null);
    }

    @Test
    public void plainPageLoadsItsUrlAndShowsThePagesTitle() {
        ContainerActivity activity = app.start(ContainerActivity.class, webIntent("https://example.test/a", "", false));
        WebFragment page = page(activity);
        assertEquals("https://example.test/a", shadow(page).getLastLoadedUrl());
        // The WebView is set never to mix insecure content into the page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView(page).getSettings().getMixedContentMode());
        TitleBar titleBar = activity.findViewById(R.id.titleBar);
        assertEquals(View.VISIBLE, titleBar.getVisibility());

        shadow(page).getWebChromeClient().onReceivedTitle(webView(page), "设备详情");
        assertEquals("设备详情", titleBar.getTitleView().getText().toString());
        // A received title that is just the URL is ignored, and the previous title stays.
        shadow(page).getWebChromeClient().onReceivedTitle(webView(page), "https://example.test/a");
        assertEquals("设备详情", titleBar.getTitleView().getText().toString());

        // a second page in the same WebView: the close button shows, back goes back
        webView(page).loadUrl("https://example.test/b");
        // The shadow keeps no history of its own, so canGoBack is set by hand before the
        // page-finished event.
        shadow(page).setCanGoBack(true);
        shadow(page).getWebViewClient().onPageFinished(webView(page), "https://example.test/b");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titleCloseIv).getVisibility());
        // While the WebView can go back, back goes back once and does not finish the activity.
        activity.onBackPressed();
        assertEquals(1, shadow(page).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mainFrameErrorShowsTheErrorPageWhichReloads() {
        ContainerActivity activity = app.start(ContainerActivity.class, webIntent("https://example.test/down", "", false));
        WebFragment page = page(activity);
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://example.test/down"); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // An error for the main frame swaps in the error view with its reload text.
        shadow(page).getWebViewClient().onReceivedError(webView(page), request, error);
        View reload = findText(activity.getWindow().getDecorView(), "重新加载");
        assertNotNull(reload);
        // Reload asks the WebView to reload once and removes the error view.
        reload.performClick();
        assertEquals(1, shadow(page).getReloadInvocations());
        assertNull(findText(activity.getWindow().getDecorView(), "重新加载"));
    }

    @Test
    public void navMoreHomeReturnsToTheFirstTab() {
        HomeActivity home = home();
        // HomeActivity is moved off its first tab so the home item has something to change.
        home.onTabByName("MSG");
        ContainerActivity activity = app.start(ContainerActivity.class, webIntent("https://example.test/more", "", true));
        TitleBar titleBar = activity.findViewById(R.id.titleBar);
        titleBar.getRightView().performClick();
        AppRule.idle();
        // The home item finishes this container and keeps HomeActivity running.
        click(activity, "首页");
        assertTrue(activity.isFinishing());
        assertFalse(home.isFinishing());
        // The tab switch only happens after main-looper time passes, so the looper is advanced 400
        // ms before the tab is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(0, home.getCurrentTab());
    }

    @Test
    public void navMoreRefreshReloadsThePage() {
        ContainerActivity activity = app.start(ContainerActivity.class, webIntent("https://example.test/more", "", true));
        WebFragment page = page(activity);
        // The WebView moves to another URL, so the refresh can be told apart from a plain reload.
        webView(page).loadUrl("https://example.test/elsewhere");
        ((TitleBar) activity.findViewById(R.id.titleBar)).getRightView().performClick();
        AppRule.idle();
        click(activity, "刷新");
        // Refresh loads the URL the page was opened with, not the one it moved to.
        assertEquals("https://example.test/more", shadow(page).getLastLoadedUrl());
    }

    @Test
    public void pushOpensPagesWithArgAndNavMore() {
        HomeActivity home = home();
        WebFragment page = page(home);
        // Two targets start two activities. The test does not rely on their order and picks each
        // intent by its url extra.
        call(page, "TTPush", "{\"target\":[{\"uri\":\"https://example.test/detail\",\"arg\":\"{\\\"id\\\":7}\"},"
                + "{\"uri\":\"https://example.test/plain\",\"web\":true}]}");
        Intent one = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent two = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        boolean oneIsDetail = one.getStringExtra("url").endsWith("detail");
        ContainerActivity detail = app.start(ContainerActivity.class, oneIsDetail ? one : two);
        WebFragment detailPage = page(detail);
        assertEquals("https://example.test/detail", shadow(detailPage).getLastLoadedUrl());
        // The target without "web" gets nav-more, and the target with "web":true does not.
        assertTrue(detailPage.getArguments().getBoolean("hasNavMore"));
        call(detailPage, "TTGetPushArg", "{\"cb\":\"onArg\"}");
        // TTGetPushArg hands back the target's arg as one JSON string, so its inner quotes arrive
        // escaped.
        assertEquals("onArg(\"{\\\"id\\\":7}\")", lastJs(detailPage));

        ContainerActivity plain = app.start(ContainerActivity.class, oneIsDetail ? two : one);
        assertEquals("https://example.test/plain", shadow(page(plain)).getLastLoadedUrl());
        assertFalse(page(plain).getArguments().getBoolean("hasNavMore"));
    }

    @Test
    public void popClosesThePageAndCallsThePageBelowBack() {
        HomeActivity home = home();
        // HomeActivity is paused and stopped, as an activity below the new page would be, so the
        // popped result waits for it to come back.
        app.controller(home).pause().stop();
        ContainerActivity top = app.start(ContainerActivity.class, webIntent("https://example.test/top", "", true));
        // A level that is neither a number nor ALL does nothing, and the page stays open.
        call(page(top), "TTPop", "{\"level\":\"x\"}");
        assertFalse(top.isFinishing());
        // Level 1 closes only the top page. Its callbackResult is kept until the page below
        // resumes.
        call(page(top), "TTPop", "{\"level\":\"1\",\"callbackResult\":{\"fnc\":\"onPopped\",\"arg\":\"saved\"}}");
        assertTrue(top.isFinishing());
        assertFalse(home.isFinishing());

        app.controller(home).restart().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After HomeActivity restarts and 500 ms pass, its page gets the function with arg as a
        // JSON string.
        assertEquals("onPopped(\"saved\")", lastJs(page(home)));
    }

    @Test
    public void popAllWithGoHomeSelectsThatTab() {
        HomeActivity home = home();
        ContainerActivity first = app.start(ContainerActivity.class, webIntent("https://example.test/1", "", true));
        ContainerActivity second = app.start(ContainerActivity.class, webIntent("https://example.test/2", "", true));
        // ALL closes every container page above HomeActivity. goHome EQP selects tab index 1 once
        // HomeActivity resumes and the looper has run 500 ms.
        call(page(second), "TTPop", "{\"level\":\"ALL\",\"goHome\":\"EQP\"}");
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        app.controller(home).pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, home.getCurrentTab());
    }

    @Test
    public void popCallbackFiresWhenTheOpenedPageReturns() {
        HomeActivity home = home();
        WebFragment page = page(home);
        call(page, "TTPush", "{\"target\":[{\"uri\":\"https://example.test/pick\"}],\"popCallback\":\"onBackHere\"}");
        // With popCallback, the push starts the page for a result.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("https://example.test/pick", opened.intent.getStringExtra("url"));
        // Even a cancelled result with no data makes the pushing page's callback fire with no
        // argument.
        shadowOf(home).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        AppRule.idle();
        assertEquals("onBackHere()", lastJs(page));
    }

    @Test
    public void clearHistoryAnswersThePage() {
        ContainerActivity activity = app.start(ContainerActivity.class, webIntent("https://example.test/h", "", false));
        // The call clears the WebView's history and answers the cb with no argument.
        call(page(activity), "TTClsWebHistory", "{\"cb\":\"onCleared\"}");
        assertTrue(shadow(page(activity)).wasClearHistoryCalled());
        assertEquals("onCleared()", lastJs(page(activity)));
    }

    @Test
    public void downloadFetchesTheFileAndOpensIt() throws Exception {
        // The body "%PDF-1.4 manual" is 15 bytes, which matches the content length passed to the
        // download listener and the length polled for below.
        Files.write(new File(SERVER.filesDir(), "manual.pdf").toPath(), "%PDF-1.4 manual".getBytes());
        ContainerActivity activity = app.start(ContainerActivity.class, webIntent("https://example.test/docs", "", false));
        shadow(page(activity)).getDownloadListener().onDownloadStart(SERVER.baseUrl() + "/files/manual.pdf", "", "", "application/pdf", 15);
        // The file lands in the app's external Downloads directory under the last part of the URL.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "manual.pdf");
        waitFor("the download", () -> file.length() == 15);
        waitFor("the viewer", () -> {
            // peek leaves the intent queued, so the final check can still take it and read its
            // MIME type.
            Intent view = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return view != null && Intent.ACTION_VIEW.equals(view.getAction());
        });
        assertEquals("application/pdf", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getType());
    }

    @Test
    public void pageGetsItsFullHeightBackWhenTheKeyboardCloses() {
        ContainerActivity activity = app.start(ContainerActivity.class, webIntent("https://example.test/form", "", false));
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        int full = content.getLayoutParams().height;
        keyboard(content, 200);
        assertTrue(content.getLayoutParams().height > 0);
        keyboard(content, 260);
        // A keyboard height of 0 must restore the layout height the content had before any
        // keyboard was shown.
        keyboard(content, 0);
        assertEquals(full, content.getLayoutParams().height);
    }

    /**
     * The window's visible frame as a keyboard of that height leaves it: Robolectric takes that
     * frame from the display, and shows no keyboard.
     */
    private static void keyboard(View content, int height) {
        // The app's listener reads the frame only during a layout pass, so the display height is
        // set first and the pass is dispatched after it.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(content.getRootView().getHeight() - height);
        content.getViewTreeObserver().dispatchOnGlobalLayout();
    }
}
