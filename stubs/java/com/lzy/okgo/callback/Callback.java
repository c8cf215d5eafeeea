// Stand-in for the OkGo library (com.lzy.okgo).
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public interface Callback<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);

    /**
     * Runs on OkHttp's thread: turns the answer into the body handed to onSuccess.
     */
    T convertResponse(okhttp3.Response response) throws Throwable;
}
