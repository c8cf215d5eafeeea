/*
 * Keeps the page's photo uploads in lists keyed by callback name and sends each list's state back
 * to the page as JSON. Callers set the context with with(), set the page with bind(), add items
 * with add() and start them with upload(). Each start first asks /v1/oss/sts for temporary
 * credentials, then builds an OSSClient from them and puts every pending file to the object store.
 * Progress, success and failure are posted to the main looper, where the item changes and
 * notifyPage sends the whole list for that callback. Lists are never dropped from the pool.
 */
package com.sytatia.tsd.xl.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.lzy.okgo.OkGo;
import com.sytatia.tsd.xl.data.http.EasyCallback;
import com.sytatia.tsd.xl.data.http.RequestParams;
import com.sytatia.tsd.xl.data.model.OSTSData;
import com.sytatia.tsd.xl.data.model.PhotoPickerUpload;
import com.sytatia.tsd.xl.data.response.STSResponse;
import com.sytatia.tsd.xl.data.response.TResponse;
import com.sytatia.tsd.xl.hybrid.AbsJSApi;
import com.sytatia.tsd.xl.utils.gson.GTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The page's uploads, kept per callback name. Each file goes to the object store with temporary
 * credentials from /v1/oss/sts; the page's callback gets the whole list of that callback as JSON
 * whenever one of them moves.
 */
public class PhotoUploadPool {
    /**
     * An item stays in START until its upload reports progress, is UPLOADING while progress comes,
     * then ends in SUCCESS or FAIL. reUpload sets it back to START.
     */
    public static final String START = "START";
    public static final String UPLOADING = "UPLOADING";
    public static final String SUCCESS = "SUCCESS";
    public static final String FAIL = "FAIL";

    private static final PhotoUploadPool INSTANCE = new PhotoUploadPool();
    /**
     * LinkedHashMap keeps callback names in the order they were first used, and each list keeps
     * items in the order they were added.
     */
    private final Map<String, List<PhotoPickerUpload>> pool = new LinkedHashMap<>();
    /**
     * Callbacks from the object-store SDK are posted through this handler, so their changes run on
     * the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * This is the application context, so the singleton does not hold an activity. with() must run
     * before any upload, because the OSSClient is built from this context.
     */
    private Context context;
    /**
     * This is the page that receives callJs. While it is null, changes are still kept but nothing
     * is sent.
     */
    private AbsJSApi api;

    public static PhotoUploadPool getInstance() {
        return INSTANCE;
    }

    public PhotoUploadPool with(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public PhotoUploadPool bind(AbsJSApi api) {
        this.api = api;
        return this;
    }

    /**
     * Items are appended as given, with no check for an id already in the list.
     */
    public PhotoUploadPool add(String cb, List<PhotoPickerUpload> list) {
        uploads(cb).addAll(list);
        return this;
    }

    /**
     * Uploads every file of cb that has not started yet.
     */
    public void upload(String cb) {
        // Only START items are taken. UPLOADING, SUCCESS and FAIL items are left alone, and a
        // failed item goes back through reUpload.
        List<PhotoPickerUpload> todo = new ArrayList<>();
        for (PhotoPickerUpload upload : uploads(cb)) {
            if (START.equals(upload.getState())) todo.add(upload);
        }
        upload(cb, todo);
    }

    public void reUpload(String cb, String id) {
        PhotoPickerUpload upload = find(cb, id);
        if (upload == null) return;
        upload.setState(START);
        upload.setProgress(0);
        // The uri is cleared so the item carries no address until a new put succeeds.
        upload.setUri(null);
        upload(cb, Collections.singletonList(upload));
    }

    /**
     * Drops one file and answers the list that is left.
     */
    public void remove(String cb, String id) {
        PhotoPickerUpload upload = find(cb, id);
        if (upload != null) uploads(cb).remove(upload);
        // The page is told even when id was not found, so it still gets the current list.
        notifyPage(cb);
    }

    private void upload(String cb, List<PhotoPickerUpload> todo) {
        // An empty batch sends no STS request and no message to the page.
        if (todo.isEmpty()) return;
        // The page sees the items, still in START, before any credentials come back.
        notifyPage(cb);
        RequestParams params = new RequestParams("/v1/oss/sts");
        // tag(this) lets OkGo cancel this request by its tag.
        OkGo.<String>post(params.getUrl()).upJson(GTool.get().toJson(params.getJsonParams())).tag(this).execute(new EasyCallback() {
            @Override
            protected void onYes(TResponse data) {
                // classOf below returns STSResponse, which is the type this cast expects.
                OSTSData sts = ((STSResponse) data).getData();
                OSSClient oss = new OSSClient(context, sts.getEndpoint(),
                        new OSSStsTokenCredentialProvider(sts.getAccessKeyId(), sts.getAccessKeySecret(), sts.getSecurityToken()));
                for (PhotoPickerUpload upload : todo) put(cb, oss, sts, upload);
            }

            @Override
            protected void onNo(int code, String msg) {
                Timber.i("PhotoUploadPool:sts=>" + code + ":" + msg);
                // If the credentials fail, the whole batch fails and none of its files is put.
                for (PhotoPickerUpload upload : todo) upload.setState(FAIL);
                notifyPage(cb);
            }

            @Override
            protected Class classOf() {
                return STSResponse.class;
            }
        });
    }

    private void put(String cb, OSSClient oss, OSTSData sts, PhotoPickerUpload upload) {
        String path = upload.getPath();
        int dot = path.lastIndexOf('.');
        // The key is dir/id plus the file's extension. Path "/a/b/p.jpg" with id "7" and dir "up"
        // gives "up/7.jpg". For "/a.b/p" the dot comes before the last slash, so no extension is
        // added.
        String key = sts.getDir() + "/" + upload.getId() + (dot > path.lastIndexOf('/') ? path.substring(dot) : "");
        PutObjectRequest request = new PutObjectRequest(sts.getBucket(), key, path);
        request.setProgressCallback((req, current, total) -> {
            // The percentage comes from bytes: 512 of 2048 gives 25. A total of 0 or less gives 0
            // instead of dividing by zero.
            int progress = total <= 0 ? 0 : (int) (current * 100 / total);
            handler.post(() -> {
                // A repeat of the same percentage while already UPLOADING is dropped, so the page
                // is not sent an unchanged list.
                if (progress == upload.getProgress() && UPLOADING.equals(upload.getState())) return;
                upload.setState(UPLOADING);
                upload.setProgress(progress);
                notifyPage(cb);
            });
        });
        oss.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest req, PutObjectResult result) {
                handler.post(() -> {
                    upload.setState(SUCCESS);
                    upload.setProgress(100);
                    // The address is the host joined to the key: host h and key up/7.jpg give
                    // h/up/7.jpg.
                    upload.setUri(sts.getHost() + "/" + key);
                    notifyPage(cb);
                });
            }

            @Override
            public void onFailure(PutObjectRequest req, ClientException clientException, ServiceException serviceException) {
                Timber.i("PhotoUploadPool:put=>" + clientException + serviceException);
                handler.post(() -> {
                    // Progress is left as it was, so the page still shows where the upload
                    // stopped.
                    upload.setState(FAIL);
                    notifyPage(cb);
                });
            }
        });
    }

    private List<PhotoPickerUpload> uploads(String cb) {
        List<PhotoPickerUpload> list = pool.get(cb);
        // The list is created on first use, so any lookup, even for an unknown cb, leaves an empty
        // entry in the pool.
        if (list == null) pool.put(cb, list = new ArrayList<>());
        return list;
    }

    private PhotoPickerUpload find(String cb, String id) {
        for (PhotoPickerUpload upload : uploads(cb)) {
            // This is a linear search; when ids repeat, the item added earliest wins.
            if (upload.getId().equals(id)) return upload;
        }
        return null;
    }

    private void notifyPage(String cb) {
        // The whole list for cb is sent, not just the item that changed.
        if (api != null) api.callJs(cb, GTool.get().toJson(uploads(cb)));
    }
}
