// Stand-in for the Downloader library (com.download.library): fetches a file on OkHttp into the
// app's download folder, can show its progress as a notification, and opens it when done.
package com.download.library;

import android.content.Context;

public class DownloadImpl {
    private final Context context;

    private DownloadImpl(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DownloadImpl getInstance(Context context) {
        return new DownloadImpl(context);
    }

    public DownloadTask with(String url) {
        return new DownloadTask(context, url);
    }
}
