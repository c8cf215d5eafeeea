/*
 * Drives one walk through the app in a single Robolectric test: consent on the launcher, SMS-code
 * login, the signed-in home screen and its 我的 tab, then a page opened through the TTPush bridge
 * and its title-bar menu. After each step, show lets the main looper settle, prints the decor view
 * tree with sizes and text, and renders that tree into a PNG. The AppRule field supplies activity
 * start-up, clicks, waits and the SERVER object the login reads its code from. main runs the same
 * class through JUnitCore, so it can start without a test runner.
 */
package com.sytatia.tsd.xl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytatia.tsd.xl.activities.ContainerActivity;
import com.sytatia.tsd.xl.activities.HomeActivity;
import com.sytatia.tsd.xl.fragments.Pages;
import com.hjq.bar.TitleBar;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app from its launcher under Robolectric, against the stand-in server, and shows each
 * screen on the way: its view tree on stdout and a PNG in target/screenshots.
 * mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Prints the trace of each failure to stderr, then exits 0 only when every test passed and 1
     * otherwise, so a calling script can check the status.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(RunApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        HomeActivity home = app.start(HomeActivity.class, null);
        show(home, "1-launcher-consent");
        AppRule.click(home, "同意");
        ContainerActivity login = app.startNext(ContainerActivity.class);
        String mobile = "13800000000";
        // The number joins the server's bound set before the code is asked for, so this login
        // should end on the home screen and not on the relation page that StartAndLoginTest
        // expects for unbound numbers.
        AppRule.SERVER.boundMobiles.add(mobile);
        ((EditText) login.findViewById(R.id.phoneEt)).setText(mobile);
        AppRule.click(login, "获取验证码");
        // The code is issued while the request runs in the background, so the test polls until the
        // server holds one for this number and then types that exact value.
        AppRule.waitFor("the SMS code", () -> AppRule.SERVER.codeFor(mobile) != null);
        ((EditText) login.findViewById(R.id.codeEt)).setText(AppRule.SERVER.codeFor(mobile));
        // Ticking the agreement box is needed because the login button refuses to send while it is
        // unticked.
        login.findViewById(R.id.checkIv).performClick();
        AppRule.idle();
        show(login, "2-login");
        AppRule.click(login, "登录");
        // Login counts as done only once the login activity is finishing; only then is the next
        // HomeActivity taken from the rule.
        AppRule.waitFor("login", login::isFinishing);

        HomeActivity signedIn = app.startNext(HomeActivity.class);
        show(signedIn, "3-home");
        AppRule.click(signedIn, "我的");
        show(signedIn, "4-home-mine");

        // Calls the page's TTPush bridge directly with one target under Conf.WEB, which is
        // expected to start a ContainerActivity showing that page.
        Pages.call(Pages.page(signedIn), "TTPush", "{\"target\":[{\"uri\":\"" + Conf.WEB + "/device/1\"}]}");
        ContainerActivity page = app.startNext(ContainerActivity.class);
        show(page, "5-web-page");
        ((TitleBar) page.findViewById(R.id.titleBar)).getRightView().performClick();
        AppRule.idle();
        show(page, "6-nav-more");
    }

    /**
     * Ten rounds of idling with a 30 ms sleep give about 300 ms for background callbacks to reach
     * the main looper before the tree is printed and drawn.
     */
    private static void show(Activity activity, String name) throws Exception {
        for (int i = 0; i < 10; i++) {
            AppRule.idle();
            Thread.sleep(30);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
        dump(root, "");
        // Math.max(1, ...) keeps createBitmap from getting a zero width or height when the decor
        // view was never laid out, so a 0x0 view gives a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/" + name + ".png");
        // Creates target/screenshots on first use; a later run with the same name overwrites the
        // PNG.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Walks depth first and indents two spaces per level. A GONE view is skipped together with its
     * whole subtree, while an INVISIBLE view is still printed.
     */
    private static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) return;
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight() + text);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
