/*
 * JUnit rule for Robolectric tests. It starts one StubServer, held in a static field, and points
 * the tsd.api and tsd.web system properties at it before Conf can read them. before() checks that
 * Conf picked up that address. after() tears down every activity this rule started and resets
 * Glide. In between, helpers sign a user in over real HTTP, start activities, including the one
 * the app launched last, drain the main looper, wait for results from other threads, and find and
 * click views by their text.
 */
package com.sytatia.tsd.xl;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sytatia.tsd.xl.server.StubServer;
import com.sytatia.tsd.xl.utils.TsdCache;
import com.sytatia.tsd.xl.utils.UserManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Test helper: one stand-in server for the whole run (the app reads its address once, from
 * tsd.api), and the ways a person drives the app.
 */
public class AppRule extends ExternalResource {
    /**
     * The field is static, so the server and the properties exist once this class loads, before
     * any test code in it runs.
     */
    public static final StubServer SERVER = startServer();
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    private static StubServer startServer() {
        try {
            File files = Files.createTempDirectory("stub-files").toFile();
            StubServer server = new StubServer(0, files).start();
            System.setProperty("tsd.api", server.apiUrl());
            System.setProperty("tsd.web", server.baseUrl() + "/web");
            return server;
        } catch (Exception e) {
            // A failure here surfaces as an error when the class loads, so no test runs without a
            // server.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Conf reads the addresses once: no test may touch Conf before this rule exists.
     */
    @Override
    protected void before() {
        // Reading Conf.API here also makes Conf load now if nothing has loaded it yet.
        if (!SERVER.apiUrl().equals(Conf.API)) throw new IllegalStateException("Conf was read before AppRule: " + Conf.API);
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : controllers) {
            try {
                // A RuntimeException from one controller, such as for an activity already
                // destroyed, is ignored so the remaining ones are still torn down.
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // Glide.tearDown resets Glide's singleton, so the next test starts with a fresh one.
        Glide.tearDown();
    }

    /**
     * Signed in with a ticket the server issued, and consent given, as after a first login.
     */
    public String signedIn(String mobile) {
        TsdCache.setAgreed(true);
        post("/v1/auth/send-code", "{\"mobile\":\"" + mobile + "\"}");
        // The code comes from SERVER.codeFor, so no message has to be read, and the answer's
        // data.ticket holds the ticket.
        String answer = post("/v1/auth/verify-code", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + SERVER.codeFor(mobile) + "\"}");
        String ticket = new Gson().fromJson(answer, JsonObject.class).getAsJsonObject("data").get("ticket").getAsString();
        // The ticket is stored where the app reads it, so TsdCache.isLogin is true from this point
        // on.
        UserManager.getInstance().setToken(ticket);
        return ticket;
    }

    private static String post(String endpoint, String json) {
        Request request = new Request.Builder().url(SERVER.apiUrl() + endpoint)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup drives the activity through create, start, post-create, resume and visible. The
        // idle below then runs whatever that posted.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        // The controller is kept so after() can destroy it and controller() can find it.
        controllers.add(controller);
        idle();
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> ActivityController<T> controller(T activity) {
        for (ActivityController<?> controller : controllers) {
            // Activities are matched by identity with ==, not by equals.
            if (controller.get() == activity) return (ActivityController<T>) controller;
        }
        throw new AssertionError("not started here: " + activity);
    }

    /**
     * Starts the activity the app asked to start last.
     */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T startNext(Class<T> cls) {
        // The intent is taken off Robolectric's list of started activities, so each one is matched
        // only once.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Only the component's class name is checked; the intent's extras are passed on as they
        // are.
        if (intent == null || !cls.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + " to be started, was " + intent);
        }
        return start(cls, intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until cond holds (HTTP answers come from other threads); fails after 10 s.
     */
    public static void waitFor(String what, BooleanSupplier cond) {
        // The deadline is 10 000 ms from now. Idling between 20 ms sleeps lets callbacks posted
        // from HTTP threads run on the main looper.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            idle();
            // cond is checked before the deadline test, so a result that arrives just in time
            // still passes.
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The first shown view under root whose text is text.
     */
    public static View findText(View root, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so its children are
        // not searched.
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Children are walked last to first, so when two views show the same text, the one
            // drawn on top is found.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Taps the shown text: the click goes to the nearest clickable view holding it.
     */
    public static void click(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("no shown view with text " + text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        // Idling here means work posted by the click has run before the test checks.
        idle();
    }
}
