/*
 * Covers the web page's photo bridge from end to end. A TTPhotoPicker call opens a chooser sheet,
 * TTFilePickerActivity forwards to the system picker, the document picker or the camera, and the
 * chosen files are uploaded and reported to the page as a JSON list passed to the named callback.
 * Results are fed by hand: each test builds the picker activity from the intent the host started,
 * answers its inner request with ShadowActivity.receiveResult, and then passes the picker's result
 * code and intent back to the host. uploads parses the page's latest script to follow state
 * changes. SERVER.refuseUploads is static state shared across tests and is reset after each one.
 */
package com.sytatia.tsd.xl.activities;

import static com.sytatia.tsd.xl.AppRule.SERVER;
import static com.sytatia.tsd.xl.AppRule.click;
import static com.sytatia.tsd.xl.AppRule.findText;
import static com.sytatia.tsd.xl.AppRule.waitFor;
import static com.sytatia.tsd.xl.fragments.Pages.call;
import static com.sytatia.tsd.xl.fragments.Pages.lastJs;
import static com.sytatia.tsd.xl.fragments.Pages.page;
import static com.sytatia.tsd.xl.fragments.Pages.webIntent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.sytatia.tsd.xl.AppRule;
import com.sytatia.tsd.xl.data.model.PhotoPickerUpload;
import com.sytatia.tsd.xl.data.model.TTPhoto;
import com.sytatia.tsd.xl.fragments.WebFragment;

import me.rosuh.filepicker.FilePickerActivity;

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
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    @Rule
    public final AppRule app = new AppRule();

    @After
    public void acceptUploads() {
        SERVER.refuseUploads = false;
    }

    /**
     * Writes size bytes into the cache's gallery folder; byte i is (i * 31 + name length) cut to a
     * byte, so for "a.png" byte 1 is 36. The content is repeatable, so it can be compared with
     * what the server stored.
     */
    private static File file(Activity activity, String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + name.length());
        File file = new File(activity.getCacheDir(), "gallery/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        return file;
    }

    /**
     * The page's latest list of uploads for cb.
     */
    private static List<PhotoPickerUpload> uploads(WebFragment page, String cb) {
        // The page is expected to receive a call shaped like onPhotos("..."): the substring drops
        // "onPhotos(" and the final ")", Gson turns the quoted literal into the inner JSON text,
        // and that text is parsed as the list. Any other last script gives an empty list, so
        // waitFor simply keeps polling.
        String js = lastJs(page);
        if (js == null || !js.startsWith(cb + "(")) return Collections.emptyList();
        String json = new Gson().fromJson(js.substring(cb.length() + 1, js.length() - 1), String.class);
        return new Gson().fromJson(json, new TypeToken<List<PhotoPickerUpload>>() {}.getType());
    }

    /**
     * True only for exactly size entries that all share the state; a partial list or one entry
     * still uploading gives false.
     */
    private static boolean all(List<PhotoPickerUpload> list, int size, String state) {
        if (list.size() != size) return false;
        for (PhotoPickerUpload upload : list) {
            if (!state.equals(upload.getState())) return false;
        }
        return true;
    }

    /**
     * The page asks for photos, the person picks the album and then the files in the system picker.
     */
    private void pickFromAlbum(ContainerActivity host, String cb, File... files) {
        WebFragment page = page(host);
        // Asks for camera, album and document pickers with fileType IMAGE, so the sheet should
        // offer 拍照 and 文件 but not the video choice 拍摄视频.
        call(page, "TTPhotoPicker", "{\"pickers\":\"CAMERA,PHOTO,DOC\",\"count\":3,\"fileType\":\"IMAGE\",\"cb\":\"" + cb + "\"}");
        assertNotNull(findText(host.getWindow().getDecorView(), "拍照"));
        assertNotNull(findText(host.getWindow().getDecorView(), "文件"));
        assertNull(findText(host.getWindow().getDecorView(), "拍摄视频"));
        click(host, "从相册中选择");

        // The host starts TTFilePickerActivity for a result. Robolectric does not run it, so the
        // test builds it from that intent and closes it when the try block ends.
        ShadowActivity.IntentForResult toPicker = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(TTFilePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        try (ActivityController<TTFilePickerActivity> controller = Robolectric.buildActivity(TTFilePickerActivity.class, toPicker.intent).setup()) {
            TTFilePickerActivity picker = controller.get();
            AppRule.idle();
            ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, system.intent.getAction());
            assertEquals("image/*", system.intent.getType());
            Intent chosen = new Intent();
            // The first file starts the ClipData and the others are added as items, which is the
            // shape a multi-select GET_CONTENT result takes.
            ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(files[0]));
            for (int i = 1; i < files.length; i++) clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            chosen.setClipData(clip);
            shadowOf(picker).receiveResult(system.intent, Activity.RESULT_OK, chosen);
            AppRule.idle();
            assertTrue(picker.isFinishing());
            // Hands the picker's result code and intent to the host, as the system would after the
            // picker finishes.
            shadowOf(host).receiveResult(toPicker.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            AppRule.idle();
        }
    }

    @Test
    public void albumFilesAreUploadedAndThePageToldOfThem() throws Exception {
        app.signedIn("13900000040");
        ContainerActivity host = app.start(ContainerActivity.class, webIntent("https://example.test/report", "", true));
        File a = file(host, "a.png", 5000);
        File b = file(host, "b.jpg", 70_000);
        pickFromAlbum(host, "onPhotos", a, b);
        WebFragment page = page(host);
        // Uploads run in the background, so the test waits until the latest list has both entries
        // at SUCCESS.
        waitFor("both uploads", () -> all(uploads(page, "onPhotos"), 2, "SUCCESS"));
        for (PhotoPickerUpload upload : uploads(page, "onPhotos")) {
            assertEquals("IMAGE", upload.getFileType());
            assertEquals(100, upload.getProgress());
            // The returned uri is the server's base url plus "/tsd-oss/" plus the object key.
            // Stripping that prefix gives the key, whose stored bytes must equal the source file.
            String key = upload.getUri().substring((SERVER.baseUrl() + "/tsd-oss/").length());
            // The list order is not assumed; each entry is matched to its file by the end of its
            // path.
            File source = upload.getPath().endsWith("a.png") ? a : b;
            assertArrayEquals(Files.readAllBytes(source.toPath()), SERVER.object(key));
        }
    }

    @Test
    public void refusedUploadFailsThenUploadsAgainAndDeletes() throws Exception {
        app.signedIn("13900000041");
        ContainerActivity host = app.start(ContainerActivity.class, webIntent("https://example.test/report", "", true));
        // Set before picking, so the first attempt of both files fails.
        SERVER.refuseUploads = true;
        pickFromAlbum(host, "onFiles", file(host, "c.png", 3000), file(host, "d.png", 3000));
        WebFragment page = page(host);
        waitFor("the failures", () -> all(uploads(page, "onFiles"), 2, "FAIL"));
        String id = uploads(page, "onFiles").get(0).getId();

        SERVER.refuseUploads = false;
        // Retries only the first id; the wait then expects that entry to succeed while the second
        // one stays FAIL at the same position in the list.
        call(page, "TTPhotoAction", "{\"id\":\"" + id + "\",\"cb\":\"onFiles\",\"action\":\"RETRY\"}");
        waitFor("the second try", () -> {
            List<PhotoPickerUpload> list = uploads(page, "onFiles");
            return list.size() == 2 && "SUCCESS".equals(list.get(0).getState()) && "FAIL".equals(list.get(1).getState());
        });

        // DEL removes the entry by id. The list is read straight after the call with no wait, so
        // one entry, the other id, must already be reported.
        call(page, "TTPhotoAction", "{\"id\":\"" + id + "\",\"cb\":\"onFiles\",\"action\":\"DEL\"}");
        List<PhotoPickerUpload> left = uploads(page, "onFiles");
        assertEquals(1, left.size());
        assertTrue(!id.equals(left.get(0).getId()));
    }

    @Test
    public void documentsComeBackFromTheDocumentPicker() throws Exception {
        ContainerActivity host = app.start(ContainerActivity.class, webIntent("https://example.test/report", "", true));
        File doc = file(host, "report.pdf", 1200);
        // Opens the document mode directly with a count of 2, without going through the sheet.
        TTFilePickerActivity.openDoc(host, 2, new com.sytatia.tsd.xl.startforresult.SimpleResultListener());
        AppRule.idle();
        Intent toPicker = shadowOf(host).getNextStartedActivityForResult().intent;
        try (ActivityController<TTFilePickerActivity> controller = Robolectric.buildActivity(TTFilePickerActivity.class, toPicker).setup()) {
            TTFilePickerActivity picker = controller.get();
            ShadowActivity.IntentForResult toFiles = shadowOf(picker).getNextStartedActivityForResult();
            assertEquals(10401, toFiles.requestCode);
            try (ActivityController<FilePickerActivity> files = Robolectric.buildActivity(FilePickerActivity.class, toFiles.intent).setup()) {
                ShadowActivity.IntentForResult system = shadowOf(files.get()).getNextStartedActivityForResult();
                assertEquals(Intent.ACTION_OPEN_DOCUMENT, system.intent.getAction());
                // The document picker gets a single uri back in the intent's data, the form an
                // ACTION_OPEN_DOCUMENT result takes.
                shadowOf(files.get()).receiveResult(system.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(doc)));
                shadowOf(picker).receiveResult(toFiles.intent, shadowOf(files.get()).getResultCode(), shadowOf(files.get()).getResultIntent());
            }
            // obtainMultipleResult reads the list from the picker's result intent; the document
            // comes back as DOC with the file's absolute path.
            List<TTPhoto> photos = TTFilePickerActivity.obtainMultipleResult(shadowOf(picker).getResultIntent());
            assertEquals(1, photos.size());
            assertEquals("DOC", photos.get(0).getFileType());
            assertEquals(doc.getAbsolutePath(), photos.get(0).getPath());
        }
    }

    @Test
    public void cameraPictureComesBackAsItsCompressedFile() {
        ContainerActivity host = app.start(ContainerActivity.class, webIntent("https://example.test/report", "", true));
        TTFilePickerActivity.openCamera(host, false, new com.sytatia.tsd.xl.startforresult.SimpleResultListener());
        AppRule.idle();
        Intent toPicker = shadowOf(host).getNextStartedActivityForResult().intent;
        try (ActivityController<TTFilePickerActivity> controller = Robolectric.buildActivity(TTFilePickerActivity.class, toPicker).setup()) {
            // The camera request is the first activity the picker starts, under
            // REQUEST_CODE_CAMERA_PIC.
            ShadowActivity.IntentForResult camera = shadowOf(controller.get()).getNextStartedActivityForResult();
            assertEquals(TTFilePickerActivity.REQUEST_CODE_CAMERA_PIC, camera.requestCode);
            // turned while the camera shows: the new picker waits for that camera, it opens no second one
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            TTFilePickerActivity picker = controller.recreate().get();
            assertNull(shadowOf(picker).getNextStartedActivityForResult());
            // When a compress path is set, that file is reported; an entry without one falls back
            // to its own path.
            LocalMedia media = new LocalMedia();
            media.setPath("content://media/external/images/media/12");
            media.setCompressPath("/data/compressed/IMG_12.jpg");
            LocalMedia plain = new LocalMedia();
            plain.setPath("/data/DCIM/IMG_13.jpg");
            // PictureSelector.putIntentResult wraps the list the way the camera library returns
            // it; it is delivered to the recreated picker under the first camera intent.
            shadowOf(picker).receiveResult(camera.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(java.util.Arrays.asList(media, plain))));
            List<TTPhoto> photos = TTFilePickerActivity.obtainMultipleResult(shadowOf(picker).getResultIntent());
            assertEquals("/data/compressed/IMG_12.jpg", photos.get(0).getPath());
            assertEquals("/data/DCIM/IMG_13.jpg", photos.get(1).getPath());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        }
    }

    @Test
    public void albumWithoutAFileTypeOffersPicturesAndVideos() {
        ContainerActivity host = app.start(ContainerActivity.class, webIntent("https://example.test/report", "", true));
        call(page(host), "TTPhotoPicker", "{\"pickers\":\"PHOTO\",\"count\":2,\"cb\":\"onAny\"}");
        click(host, "从相册中选择");
        Intent toPicker = shadowOf(host).getNextStartedActivityForResult().intent;
        try (ActivityController<TTFilePickerActivity> controller = Robolectric.buildActivity(TTFilePickerActivity.class, toPicker).setup()) {
            Intent system = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
            assertArrayEquals(new String[]{"image/*", "video/*"}, system.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        }
    }
}
