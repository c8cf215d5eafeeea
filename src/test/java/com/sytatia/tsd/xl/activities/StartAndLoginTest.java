/*
 * Exercises launch and login: the consent dialog on HomeActivity, SMS-code login in
 * ContainerActivity's LoginFragment, the input checks, server errors, and a login call still
 * running when the screen is torn down. loginScreen stores consent first, so HomeActivity finishes
 * and starts the login container. Codes come from SERVER.codeFor after they are asked for. Whether
 * a number is in SERVER.boundMobiles decides if login ends on HomeActivity or on the relation web
 * page; the result is read from the BIND_ACCOUNT flag in MMKV.
 */
package com.sytatia.tsd.xl.activities;

import static com.sytatia.tsd.xl.AppRule.SERVER;
import static com.sytatia.tsd.xl.AppRule.click;
import static com.sytatia.tsd.xl.AppRule.findText;
import static com.sytatia.tsd.xl.AppRule.toast;
import static com.sytatia.tsd.xl.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.sytatia.tsd.xl.AppRule;
import com.sytatia.tsd.xl.Conf;
import com.tencent.mmkv.MMKV;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.fragments.LoginFragment;
import com.sytatia.tsd.xl.fragments.WebFragment;
import com.sytatia.tsd.xl.utils.TsdCache;
import com.sytatia.tsd.xl.utils.UserManager;

import okhttp3.Dispatcher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Consent is stored before start so no dialog appears; with no ticket, home should hand off to
     * a ContainerActivity holding a LoginFragment.
     */
    private ContainerActivity loginScreen() {
        TsdCache.setAgreed(true);
        app.start(HomeActivity.class, null);
        ContainerActivity login = app.startNext(ContainerActivity.class);
        assertTrue(login.getSupportFragmentManager().findFragmentById(R.id.container) instanceof LoginFragment);
        return login;
    }

    private static void type(ContainerActivity login, int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    @Test
    public void consentIsAskedOnceThenLoginOpens() {
        HomeActivity home = app.start(HomeActivity.class, null);
        assertNotNull(findText(home.getWindow().getDecorView(), "服务协议和隐私政策"));
        click(home, "同意");
        assertTrue(TsdCache.isAgreed());
        assertTrue(home.isFinishing());
        app.startNext(ContainerActivity.class);

        // On a second start consent is already stored, so there is no dialog, and with no ticket
        // home finishes again at once.
        HomeActivity again = app.start(HomeActivity.class, null);
        assertNull(findText(again.getWindow().getDecorView(), "服务协议和隐私政策"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void declinedConsentLeavesTheApp() {
        HomeActivity home = app.start(HomeActivity.class, null);
        click(home, "暂不使用");
        assertFalse(TsdCache.isAgreed());
        assertTrue(home.isFinishing());
        // Declining must start no activity at all, not even the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void withTicketTheHomeScreenStays() {
        app.signedIn("13900000009");
        HomeActivity home = app.start(HomeActivity.class, null);
        assertFalse(home.isFinishing());
    }

    @Test
    public void loginBySmsCodeOpensHome() {
        ContainerActivity login = loginScreen();
        String mobile = "13900000001";
        SERVER.boundMobiles.add(mobile);
        type(login, R.id.phoneEt, mobile);
        login.findViewById(R.id.sendCodeTv).performClick();
        // The loading text is on screen while the code request is still running.
        assertNotNull(findText(login.getWindow().getDecorView(), "加载中"));
        waitFor("the code", () -> SERVER.codeFor(mobile) != null && "发送成功".equals(toast()));
        TextView send = login.findViewById(R.id.sendCodeTv);
        assertFalse(send.isEnabled());
        // After the code is sent, the button is disabled and shows a countdown whose text ends
        // with "s".
        assertTrue(send.getText().toString().endsWith("s"));

        type(login, R.id.codeEt, SERVER.codeFor(mobile));
        tick(login);
        click(login, "登录");
        waitFor("home", () -> login.isFinishing());
        assertNotNull(UserManager.getInstance().getToken());
        assertTrue(bound());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void unboundAccountOpensTheRelationPage() {
        ContainerActivity login = loginScreen();
        String mobile = "13900000002";
        readyToLogIn(login, mobile);
        click(login, "登录");
        // An unbound number still receives a token; BIND_ACCOUNT stays false, the relation page
        // opens, and the login screen stays.
        waitFor("the relation page", () -> UserManager.getInstance().getToken() != null);
        assertFalse(bound());
        ContainerActivity relation = app.startNext(ContainerActivity.class);
        WebFragment web = (WebFragment) relation.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals("https://console.m.appvendor.example/relation", web.getArguments().getString("url"));
        assertFalse(login.isFinishing());

        TextView send = login.findViewById(R.id.sendCodeTv);
        // Advancing the looper 61 seconds must finish the countdown, so it lasts at most that
        // long; the button is enabled again with its first label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(send.isEnabled());
        assertEquals("获取验证码", send.getText().toString());
    }

    @Test
    public void leavingTheLoginScreenDropsItsPendingLogin() {
        ContainerActivity login = loginScreen();
        String mobile = "13900000005";
        readyToLogIn(login, mobile);
        // The latch holds the server's answer, so the login call is still running while the
        // activity is paused, stopped and destroyed.
        SERVER.hold = new CountDownLatch(1);
        login.findViewById(R.id.loginBtnTv).performClick();
        app.controller(login).pause().stop().destroy();
        SERVER.hold.countDown();
        // Cleared after release so later requests are not held.
        SERVER.hold = null;
        Dispatcher dispatcher = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Waits until OkHttp has no running call, then idles so any late callback reaches the main
        // looper; it must store no token and start no activity.
        waitFor("the call to end", () -> dispatcher.runningCallsCount() == 0);
        AppRule.idle();
        assertNull(UserManager.getInstance().getToken());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void missingInputIsRefusedBeforeSending() {
        ContainerActivity login = loginScreen();
        click(login, "获取验证码");
        // The checks run in order: phone, then code, then agreement. No request reaches the
        // server, so codeFor stays null.
        assertEquals("手机号不能为空", toast());
        click(login, "登录");
        assertEquals("手机号不能为空", toast());
        type(login, R.id.phoneEt, "13900000003");
        click(login, "登录");
        assertEquals("验证码不能为空", toast());
        type(login, R.id.codeEt, "123456");
        click(login, "登录");
        assertEquals("请确认勾选下方协议", toast());
        assertNull(SERVER.codeFor("13900000003"));
    }

    @Test
    public void wrongCodeShowsTheServersMessage() {
        ContainerActivity login = loginScreen();
        type(login, R.id.phoneEt, "13900000004");
        // A code the server never issued; the server's reply text must show as the toast and no
        // token is stored.
        type(login, R.id.codeEt, "000000x");
        tick(login);
        click(login, "登录");
        waitFor("the answer", () -> "验证码错误".equals(toast()));
        assertNull(UserManager.getInstance().getToken());
    }

    private static boolean bound() {
        // A flag that was never written reads as false.
        return MMKV.defaultMMKV().decodeBool(Conf.CKey.BIND_ACCOUNT, false);
    }

    /**
     * Phone typed, the code asked for and typed, the agreement ticked: all but the tap on 登录.
     */
    private static void readyToLogIn(ContainerActivity login, String mobile) {
        type(login, R.id.phoneEt, mobile);
        click(login, "获取验证码");
        waitFor("the code", () -> SERVER.codeFor(mobile) != null);
        type(login, R.id.codeEt, SERVER.codeFor(mobile));
        tick(login);
    }

    /**
     * Idles after the click so the agreement state is applied before the next tap.
     */
    private static void tick(ContainerActivity login) {
        login.findViewById(R.id.checkIv).performClick();
        AppRule.idle();
    }
}
