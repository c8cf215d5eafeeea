/*
 * Gives file paths for downloads and for picked content. getPath(Context) creates the app's
 * downloads folder and returns its path, using internal storage when external storage gives none.
 * getPath(Context, Uri) turns a picked uri into a path the caller can open as a file. A file uri
 * or bare path is returned as it is. A content uri gives the media store's DATA path when that
 * file exists. Otherwise its stream is copied into a new cache folder, under the display name or,
 * when there is none, the name from getFileName.
 */
package com.sytatia.tsd.xl.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * Folder for downloads, such as the update APK.
     */
    public static String getPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so a folder of the
        // same name under internal storage is used.
        if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Last segment of the address's path, "download" when it has none.
     */
    public static String getFileName(String uri) {
        String name = uri == null ? null : Uri.parse(uri).getLastPathSegment();
        // The query is not part of the path, so "x/files/a.apk?v=1" gives "a.apk". An address
        // ending in "/" has no last segment and gives "download".
        return TextUtils.isEmpty(name) ? "download" : name;
    }

    /**
     * A file path for uri: the path of a file uri, the media store's path of a content uri, else a
     * copy of its content in the cache folder.
     */
    public static String getPath(Context context, Uri uri) {
        // A null scheme means a bare path such as "/sdcard/a.jpg", and that path is the file path
        // itself.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The DATA column may be absent or empty, or may name a file that is not there.
                // Only an existing file is returned; any other case falls through to the copy
                // below.
                if (data >= 0 && !TextUtils.isEmpty(cursor.getString(data)) && new File(cursor.getString(data)).exists()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) name = cursor.getString(display);
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(name)) name = getFileName(uri.toString());
        // Each call gets a new nanoTime folder, so two picks with the same display name do not
        // overwrite each other.
        File dir = new File(context.getCacheDir(), "picked/" + System.nanoTime());
        dir.mkdirs();
        File out = new File(dir, name);
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) os.write(buffer, 0, n);
        } catch (IOException e) {
            return null;
        }
        return out.getAbsolutePath();
    }
}
