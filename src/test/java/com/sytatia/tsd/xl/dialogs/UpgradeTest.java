/*
 * Robolectric tests of the upgrade flow as a page drives it through the bridge. A call to
 * TTGetUpgrade makes the app compare SERVER.latestBuild with its own build, then either show the
 * new-version dialog and answer "1" or show a toast and answer "0". TTGetUpgradeBadge then reports
 * the same result. The dialog's download button asks for the storage permissions through Dexter.
 * If they are granted, it fetches the APK named by SERVER.apkName and starts an install intent; if
 * not, it shows a denied dialog. SERVER is static and shared, so tests that change it rely on the
 * @After method to put it back.
 */
package com.sytatia.tsd.xl.dialogs;

import static com.sytatia.tsd.xl.AppRule.SERVER;
import static com.sytatia.tsd.xl.AppRule.click;
import static com.sytatia.tsd.xl.AppRule.findText;
import static com.sytatia.tsd.xl.AppRule.toast;
import static com.sytatia.tsd.xl.AppRule.waitFor;
import static com.sytatia.tsd.xl.fragments.Pages.call;
import static com.sytatia.tsd.xl.fragments.Pages.lastJs;
import static com.sytatia.tsd.xl.fragments.Pages.page;
import static com.sytatia.tsd.xl.fragments.Pages.webIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.karumi.dexter.PermissionToken;
import com.sytatia.tsd.xl.AppRule;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.activities.ContainerActivity;
import com.sytatia.tsd.xl.fragments.WebFragment;
import com.sytatia.tsd.xl.utils.DialogUtils;
import com.sytatia.tsd.xl.utils.FileUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * Tests grant or deny this permission and READ together on the application shadow, so the
     * Dexter check sees both in the same state.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * Each test starts its activities through this rule and uses its static helpers to run pending
     * work, find views by text and read the last toast.
     */
    @Rule
    public final AppRule app = new AppRule();

    @After
    public void serverSettingsBack() {
        SERVER.latestBuild = 101;
        SERVER.apkName = "app.apk";
    }

    private ContainerActivity mine() {
        // The page opens with nav-more enabled. The URL is only a name here, because the shadow
        // WebView loads nothing.
        return app.start(ContainerActivity.class, webIntent("https://example.test/mine", "", true));
    }

    private static View root(ContainerActivity activity) {
        return activity.getWindow().getDecorView();
    }

    /**
     * The check finishes after Pages.call has already idled the looper, so the test polls until
     * the callback carries "1". Only then does it look for the dialog's title and content. The
     * activity is returned so a test can chain the call onto mine().
     */
    private static ContainerActivity newerVersionShown(ContainerActivity activity) {
        WebFragment page = page(activity);
        call(page, "TTGetUpgrade", "{\"cb\":\"onUpgrade\"}");
        waitFor("the upgrade check", () -> "onUpgrade(\"1\")".equals(lastJs(page)));
        assertNotNull(findText(root(activity), "1.1.0新功能上线了"));
        TextView content = activity.findViewById(R.id.updateContentTv);
        assertEquals("体验更流畅", content.getText().toString().trim());
        return activity;
    }

    @Test
    public void newerBuildShowsTheDialogAndSetsTheBadge() {
        // After a positive check, the badge query answers at once with "1" and the dialog's
        // download button is showing.
        ContainerActivity activity = newerVersionShown(mine());
        WebFragment page = page(activity);
        call(page, "TTGetUpgradeBadge", "{\"cb\":\"onBadge\"}");
        assertEquals("onBadge(\"1\")", lastJs(page));
        assertNotNull(findText(root(activity), "立即体验"));
    }

    @Test
    public void sameBuildSaysUpToDate() {
        // Build 100 equals the app's own build, so the check answers "0", shows only a toast and
        // opens no dialog.
        SERVER.latestBuild = 100;
        ContainerActivity activity = mine();
        WebFragment page = page(activity);
        call(page, "TTGetUpgrade", "{\"cb\":\"onUpgrade\"}");
        waitFor("the upgrade check", () -> "onUpgrade(\"0\")".equals(lastJs(page)));
        assertEquals("当前已经是最新版本", toast());
        assertNull(findText(root(activity), "立即体验"));
        call(page, "TTGetUpgradeBadge", "{\"cb\":\"onBadge\"}");
        assertEquals("onBadge(\"0\")", lastJs(page));
    }

    @Test
    public void grantedDownloadsTheApkAndInstallsIt() throws Exception {
        // A 50,000-byte body filled with one value lets the downloaded copy be compared byte for
        // byte with what the server holds.
        byte[] apk = new byte[50_000];
        Arrays.fill(apk, (byte) 7);
        Files.write(new File(SERVER.filesDir(), "app.apk").toPath(), apk);
        Application application = RuntimeEnvironment.getApplication();
        // With both permissions granted, Dexter can go ahead without starting its own activity, so
        // the click goes straight to the download.
        shadowOf(application).grantPermissions(WRITE, READ);
        ContainerActivity activity = newerVersionShown(mine());
        click(activity, "立即体验");
        File file = new File(FileUtil.getPath(activity), "app.apk");
        // The activity finishing is taken as the sign that the download ended and the install was
        // started. The file is read only after that.
        waitFor("the install", () -> activity.isFinishing());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        // The install intent views the APK through the app's FileProvider authority instead of a
        // plain file path.
        Intent install = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.sytatia.tsd.xl.fileProvider", install.getData().getAuthority());
    }

    @Test
    public void failedDownloadSaysSoAndOffersTheButtonAgain() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(WRITE, READ);
        // No file of this name is written in this test, so the download fails.
        SERVER.apkName = "gone.apk";
        ContainerActivity activity = newerVersionShown(mine());
        click(activity, "立即体验");
        waitFor("the error", () -> "下载失败，请重试".equals(toast()));
        // After a failure, the button is shown again and the progress row is hidden, so the user
        // can retry without leaving the activity.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.updateOkBtnTv).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.updateProgressBarLl).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void deniedShowsTheDeniedDialog() {
        Application application = RuntimeEnvironment.getApplication();
        // With both permissions denied, Dexter cannot settle the request itself and starts
        // DexterActivity to ask the system.
        shadowOf(application).denyPermissions(WRITE, READ);
        ContainerActivity activity = newerVersionShown(mine());
        click(activity, "立即体验");
        Intent dexter = shadowOf(application).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), dexter.getComponent().getClassName());
        // Robolectric only records a started activity and does not run it. The test therefore
        // builds DexterActivity from the captured intent and sets it up by hand.
        try (ActivityController<DexterActivity> system = Robolectric.buildActivity(DexterActivity.class, dexter)) {
            system.setup();
            AppRule.idle();
            ShadowActivity.PermissionsRequest request = shadowOf(system.get()).getLastRequestedPermission();
            // There is one result per requested permission, each DENIED, so Dexter reports a
            // refusal for every permission it asked about.
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
            system.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            AppRule.idle();
        }
        // The denied dialog appears only after the faked system answer has been delivered and the
        // looper idled.
        assertNotNull(findText(root(activity), "请在系统设置中打开【天时达】的【SD卡写入】权限"));
        click(activity, "去设置");
        Intent settings = shadowOf(application).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    @Test
    public void queuedWindowsShowByPriorityOneAfterTheOther() {
        ContainerActivity activity = mine();
        AtomicInteger asked = new AtomicInteger();
        // The token counts calls to continuePermissionRequest, so the test can check that
        // confirming the rationale dialog continues the request exactly once. Cancelling does
        // nothing.
        PermissionToken token = new PermissionToken() {
            public void continuePermissionRequest() {
                asked.incrementAndGet();
            }

            public void cancelPermissionRequest() {
            }
        };
        DialogUtils.showDeniedDialog(activity, "first");
        DialogUtils.showRationaleShouldBeShownDialog(activity, "low", token);
        DialogUtils.showDeniedDialog(activity, "high");
        assertNotNull(findText(root(activity), "first"));
        assertNull(findText(root(activity), "high"));
        click(activity, "取消");
        assertNotNull(findText(root(activity), "high"));
        assertNull(findText(root(activity), "low"));
        click(activity, "取消");
        assertNotNull(findText(root(activity), "low"));
        click(activity, "确定");
        assertEquals(1, asked.get());
        assertNull(findText(root(activity), "low"));
        assertFalse(activity.isFinishing());
        // After the queue drains, no dialog title is left in the view tree.
        assertTrue(findText(root(activity), "提示") == null);
    }
}
