/*
 * Sets up process-wide services once at app start: the MMKV key-value store, a debug log tree
 * (planted only if none exists yet) and OkGo's shared HTTP client with a 15-second connect timeout
 * and 30-second read and write timeouts.
 */
package com.sytatia.tsd.xl;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.tencent.mmkv.MMKV;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import timber.log.Timber;

public class XLApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        if (Timber.treeCount() == 0) Timber.plant(new Timber.DebugTree());
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        OkGo.getInstance().init(this).setOkHttpClient(client);
    }
}
