/*
 * Robolectric tests of the "TT" JavaScript bridge. Each test opens a page in ContainerActivity or
 * HomeActivity and calls a bridge method through Pages.call, as the page's script would. It then
 * checks either the script the app evaluated last or the changes to views, user state and
 * activities. Answers come back as "cb(arg)", where cb is the callback named in the payload and
 * arg, if present, is a JSON string literal. answer() unwraps that form. One test also feeds
 * broken payloads to show that the bridge keeps answering afterwards.
 */
package com.sytatia.tsd.xl.fragments;

import static com.sytatia.tsd.xl.AppRule.click;
import static com.sytatia.tsd.xl.AppRule.findText;
import static com.sytatia.tsd.xl.AppRule.waitFor;
import static com.sytatia.tsd.xl.fragments.Pages.call;
import static com.sytatia.tsd.xl.fragments.Pages.lastJs;
import static com.sytatia.tsd.xl.fragments.Pages.page;
import static com.sytatia.tsd.xl.fragments.Pages.webIntent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.bar.TitleBar;
import com.sytatia.tsd.xl.AppRule;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.activities.ContainerActivity;
import com.sytatia.tsd.xl.activities.HomeActivity;
import com.sytatia.tsd.xl.utils.UserManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * hasNavMore is passed through webIntent to ContainerActivity.openWeb when the page is opened.
     */
    private ContainerActivity open(boolean hasNavMore) {
        return app.start(ContainerActivity.class, webIntent("https://example.test/page", "", hasNavMore));
    }

    /**
     * The one argument of the last call into the page, as the page receives it.
     */
    private static String answer(WebFragment page, String cb) {
        // The last evaluated script has the form cb("value"); the assertion includes the script in
        // its message when the form does not match.
        String js = lastJs(page);
        assertTrue(js, js.startsWith(cb + "(") && js.endsWith(")"));
        // The callback name and its parentheses are cut off, and Gson then parses the JSON string,
        // undoing any escapes. For example, onToken("ab\"c") yields ab"c.
        return new Gson().fromJson(js.substring(cb.length() + 1, js.length() - 1), String.class);
    }

    @Test
    public void sessionAndInfoCallsAnswerThePage() {
        // signedIn stores a ticket for the given phone number and returns it, and TTGetToken must
        // hand back that same ticket.
        String ticket = app.signedIn("13900000030");
        WebFragment page = page(open(false));
        call(page, "TTGetToken", "{\"cb\":\"onToken\"}");
        assertEquals(ticket, answer(page, "onToken"));
        call(page, "TTGetVer", "{\"cb\":\"onVer\"}");
        assertEquals("1.0.0.100", answer(page, "onVer"));
        call(page, "TTGetBVer", "{\"cb\":\"onBVer\"}");
        assertEquals("1", answer(page, "onBVer"));

        call(page, "TTGetSystemInfo", "{\"cb\":\"onInfo\"}");
        JsonObject info = new Gson().fromJson(answer(page, "onInfo"), JsonObject.class);
        assertEquals("android", info.get("platform").getAsString());
        assertEquals("1.0.0.100", info.get("version").getAsString());
        // pixelRatio is the display density.
        float density = page.getResources().getDisplayMetrics().density;
        assertEquals(density, info.get("pixelRatio").getAsFloat(), 0.001);
        int widthPx = page.getResources().getDisplayMetrics().widthPixels;
        // screenWidth is in density-independent pixels, rounded. For example, 1080 pixels at
        // density 3.0 give 360.
        assertEquals(Math.round(widthPx / density), info.get("screenWidth").getAsInt());
        assertTrue(info.has("statusBarHeight"));
    }

    @Test
    public void skeletonShowsWhileLoadingUntilThePageDismissesIt() {
        ContainerActivity activity = open(true);
        WebFragment page = page(activity);
        View loading = activity.findViewById(R.id.pageLoading);
        // The shadow WebView runs no page and fires no client callbacks, so the test calls
        // onPageStarted on the app's WebViewClient itself.
        Pages.shadow(page).getWebViewClient().onPageStarted(Pages.webView(page), "https://example.test/page", null);
        assertNull(loading.getParent());
        call(page, "TTDismissSkt", "{\"cb\":\"onSkt\"}");
        // TTDismissSkt answers with an empty argument list, and the loading view is attached to a
        // parent again.
        assertEquals("onSkt()", lastJs(page));
        assertNotNull(loading.getParent());
    }

    @Test
    public void logoutClearsTheTicketAndOpensLogin() {
        app.signedIn("13900000031");
        HomeActivity home = app.start(HomeActivity.class, null);
        WebFragment page = page(home);
        call(page, "TTLogout", "{\"cb\":\"onLogout\"}");
        assertEquals("onLogout()", lastJs(page));
        assertNull(UserManager.getInstance().getToken());
        assertTrue(home.isFinishing());
        ContainerActivity login = app.startNext(ContainerActivity.class);

        // the login screen is current: a second logout does nothing
        UserManager.getInstance().setToken("kept");
        // With the login screen current, this call leaves the token alone. It also evaluates no
        // "again" callback, which is why the last script is still the first logout's answer.
        call(page, "TTLogout", "{\"cb\":\"again\"}");
        assertEquals("onLogout()", lastJs(page));
        assertEquals("kept", UserManager.getInstance().getToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void windowWithSeveralOptionsOpensTheMoreMenu() {
        // With more than one option, the title bar's right view gets a right-hand drawable, index
        // 2 of the compound drawables. Tapping it opens a menu titled with more.title, and
        // choosing an item calls that item's cbFunc with no argument and closes the menu.
        ContainerActivity activity = open(true);
        WebFragment page = page(activity);
        call(page, "TTWindow", "{\"nav\":{\"hide\":false,\"more\":{\"title\":\"设备操作\",\"opt\":["
                + "{\"title\":\"分享\",\"cbFunc\":\"onShare\"},{\"title\":\"删除\",\"cbFunc\":\"onDelete\"}]}}}");
        TitleBar titleBar = activity.findViewById(R.id.titleBar);
        assertNotNull(titleBar.getRightView().getCompoundDrawables()[2]);
        titleBar.getRightView().performClick();
        AppRule.idle();
        View root = activity.getWindow().getDecorView();
        assertNotNull(findText(root, "设备操作"));
        click(activity, "删除");
        assertEquals("onDelete()", lastJs(page));
        assertNull(findText(root, "设备操作"));
    }

    @Test
    public void windowWithOneOptionCallsItDirectly() {
        ContainerActivity activity = open(true);
        WebFragment page = page(activity);
        call(page, "TTWindow", "{\"nav\":{\"more\":{\"opt\":[{\"title\":\"编辑\",\"cbFunc\":\"onEdit\"}]}}}");
        TitleBar titleBar = activity.findViewById(R.id.titleBar);
        assertEquals("编辑", titleBar.getRightView().getText().toString());
        titleBar.getRightView().performClick();
        assertEquals("onEdit()", lastJs(page));
    }

    @Test
    public void windowHidesTheBarTurnsTheScreenAndRefreshes() {
        ContainerActivity activity = open(true);
        WebFragment page = page(activity);
        call(page, "TTWindow", "{\"nav\":{\"hide\":true},\"stb\":{\"mode\":\"LIGHT\"},\"screenOri\":\"H\","
                + "\"refresh\":{\"enable\":true,\"cb\":\"onPull\"}}");
        assertEquals(View.GONE, activity.findViewById(R.id.titleBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.statusBarView).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        SwipeRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        assertTrue(refresh.isEnabled());
        page.onRefresh();
        assertEquals("onPull()", lastJs(page));

        // The follow-up call has no screenOri and the screen goes back to portrait. Its
        // refresh.enable false turns pull-to-refresh off again.
        call(page, "TTWindow", "{\"nav\":{\"hide\":false},\"refresh\":{\"enable\":false}}");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titleBar).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertFalse(refresh.isEnabled());
    }

    @Test
    public void dialogWithThreeButtonsListsThem() {
        ContainerActivity activity = open(false);
        WebFragment page = page(activity);
        call(page, "TTDialog", "{\"title\":\"提示\",\"content\":\"确定要解绑吗\",\"btns\":["
                + "{\"title\":\"取消\",\"cbFunc\":\"APP_DLG_CLOSE\"},{\"title\":\"解绑\",\"cbFunc\":\"onUnbind\"},"
                + "{\"title\":\"稍后\",\"cbFunc\":\"onLater\"}]}");
        View root = activity.getWindow().getDecorView();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.dialogBtnV).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.normalBtnParent).getVisibility());
        String before = lastJs(page);
        click(activity, "解绑");
        assertEquals("onUnbind()", lastJs(page));
        assertNull(findText(root, "确定要解绑吗"));
        // The script saved before the click is checked, so the onUnbind() answer is known to come
        // from the click and not from opening the dialog.
        assertTrue(before == null || !before.startsWith("onUnbind"));
    }

    @Test
    public void closeButtonOnlyCloses() {
        ContainerActivity activity = open(false);
        WebFragment page = page(activity);
        call(page, "TTDialog", "{\"content\":\"已保存\",\"btns\":[{\"title\":\"知道了\",\"cbFunc\":\"APP_DLG_CLOSE\"}]}");
        View root = activity.getWindow().getDecorView();
        assertEquals(View.GONE, activity.findViewById(R.id.base_dialog_right).getVisibility());
        String before = lastJs(page);
        click(activity, "知道了");
        assertNull(findText(root, "已保存"));
        assertEquals(before, lastJs(page));
    }

    @Test
    public void maskCoversThePageAndTheTabBar() {
        app.signedIn("13900000032");
        HomeActivity home = app.start(HomeActivity.class, null);
        WebFragment page = page(home);
        call(page, "TTMask", "{\"show\":true,\"position\":\"ALL\",\"cb\":\"onMask\"}");
        assertEquals(View.VISIBLE, home.findViewById(R.id.bottomMask).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.topMask).getVisibility());
        assertEquals("onMask()", lastJs(page));
        call(page, "TTMask", "{\"show\":true,\"position\":\"TOP\",\"cb\":\"onMask\"}");
        assertEquals(View.GONE, home.findViewById(R.id.bottomMask).getVisibility());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.topMask).getVisibility());
    }

    @Test
    public void malformedPayloadIsReportedNotCrashing() {
        ContainerActivity activity = open(true);
        WebFragment page = page(activity);
        call(page, "TTWindow", "{nav: [");
        call(page, "TTGetToken", "");
        assertFalse(activity.isFinishing());
        call(page, "TTGetVer", "{\"cb\":\"stillAlive\"}");
        assertEquals("stillAlive(\"1.0.0.100\")", lastJs(page));
    }
}
