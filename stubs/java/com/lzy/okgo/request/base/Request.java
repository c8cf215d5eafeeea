// Stand-in for the OkGo library (com.lzy.okgo): a request built and sent on OkHttp.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.RequestBody;

/**
 * Here any status outside 200–299 goes to onError with no exception attached; OkGo sends only 404
 * and 5xx there, with an HttpException, and converts other answers as successes.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        if (key != null && value != null) headers.put(key, value);
        return (R) this;
    }

    protected abstract String method();

    protected abstract RequestBody body();

    /**
     * onStart runs first, on the calling thread, and may still add headers; then the request goes
     * out. onSuccess or onError, then onFinish, come on the main thread; a cancelled request calls
     * back no more.
     */
    public void execute(Callback<T> callback) {
        callback.onStart(this);
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(url).method(method(), body()).tag(tag);
        for (Map.Entry<String, String> header : headers.entrySet()) builder.header(header.getKey(), header.getValue());
        OkGo okGo = OkGo.getInstance();
        okGo.getOkHttpClient().newCall(builder.build()).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) return;
                deliver(call, callback, Response.error(-1, e.toString(), e), false);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                try (okhttp3.Response response = raw) {
                    if (!response.isSuccessful()) {
                        deliver(call, callback, Response.error(response.code(), response.message(), null), false);
                        return;
                    }
                    T body = callback.convertResponse(response);
                    deliver(call, callback, Response.success(response.code(), response.message(), body), true);
                } catch (Throwable e) {
                    if (!call.isCanceled()) deliver(call, callback, Response.error(-1, e.toString(), e), false);
                }
            }
        });
    }

    private void deliver(Call call, Callback<T> callback, Response<T> response, boolean success) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (call.isCanceled()) return;
            if (success) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
            callback.onFinish();
        });
    }
}
