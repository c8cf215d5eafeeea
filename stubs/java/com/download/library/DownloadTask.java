// Stand-in for the Downloader library (com.download.library): one download.
package com.download.library;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadTask {
    private static final String CHANNEL = "download";
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Context context;
    private final String url;
    private boolean enableIndicator;
    private boolean autoOpen;
    private File file;

    DownloadTask(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public DownloadTask setEnableIndicator(boolean enable) {
        this.enableIndicator = enable;
        return this;
    }

    /**
     * Opens the file once it is downloaded, without checking an MD5.
     */
    public DownloadTask autoOpenIgnoreMD5() {
        this.autoOpen = true;
        return this;
    }

    public void enqueue() {
        String name = Uri.parse(url).getLastPathSegment();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        file = new File(dir, name == null || name.isEmpty() ? "download" : name);
        // Until the transfer ends, this stub shows only an indeterminate bar, with no byte count
        // in between; the library instead updates the notification's percentage as data arrives.
        showIndicator(name, 0, false);
        Handler main = new Handler(Looper.getMainLooper());
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                main.post(() -> showIndicator(file.getName(), -1, true));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Each call writes the file from its first byte and overwrites any earlier copy of
                // that name; the library can instead resume a partial download.
                try (Response r = response; InputStream in = r.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
                } catch (IOException e) {
                    main.post(() -> showIndicator(file.getName(), -1, true));
                    return;
                }
                main.post(() -> {
                    showIndicator(file.getName(), 100, true);
                    if (autoOpen) open();
                });
            }
        });
    }

    private void open() {
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".DownloadFileProvider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * progress -1 means failed.
     */
    private void showIndicator(String title, int progress, boolean done) {
        if (!enableIndicator) return;
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download).setContentTitle(title)
                .setContentText(progress < 0 ? "下载失败" : done ? "下载完成" : "正在下载");
        if (!done) builder.setProgress(100, progress, progress == 0);
        manager.notify(url.hashCode(), builder.build());
    }
}
