/*
 * Turns OkGo's string callback into two outcomes for subclasses: onYes gets a parsed response
 * whose code is 200, and onNo gets a code and message for everything else. onStart adds the
 * iot-ticket header from UserManager when TsdCache reports a login. onSuccess parses the body with
 * parser, which reads into the Class that classOf returns, so subclasses can change the target
 * type. A 9401 code also posts BaseEvent 1102 to EventBus before onNo runs.
 */
package com.sytatia.tsd.xl.data.http;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;
import com.sytatia.tsd.xl.base.BaseEvent;
import com.sytatia.tsd.xl.data.response.TResponse;
import com.sytatia.tsd.xl.utils.TsdCache;
import com.sytatia.tsd.xl.utils.UserManager;
import com.sytatia.tsd.xl.utils.gson.GTool;

import java.lang.reflect.Type;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

/**
 * <p>
 * 网络请求回调
 */

@SuppressWarnings("unchecked")
public abstract class EasyCallback extends StringCallback {

    protected abstract void onYes(TResponse data);

    protected abstract void onNo(int code, String msg);

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        super.onStart(request);
        // 用来处理统一的请求头
        if (TsdCache.isLogin()) {
            request.headers("iot-ticket", UserManager.getInstance().getToken());
        }
    }

    @Override
    public void onError(Response<String> response) {
        super.onError(response);
        onNo(response.code(), response.message());
    }

    @Override
    public void onSuccess(Response<String> response) {
        try {
            TResponse result = parser(response.body());
            if (null != result && result.getCode() == 200) {
                onYes(result);
            } else {
                if (null != result && result.getCode() == 9401) {
                    EventBus.getDefault().post(new BaseEvent(1102));
                }
                onNo(result.getCode(), result.getMessage());
            }
        } catch (Exception e) {
            // onYes runs inside this try, so an exception thrown by a subclass's onYes is also
            // reported as onNo with code 2020.
            onNo(2020, e.toString());
        }
    }

    @SuppressWarnings("rawtypes")
    protected Class classOf() {
        return TResponse.class;
    }

    @SuppressWarnings("rawtypes")
    protected TResponse parser(String json) {
        Timber.i("callback->" + json);
        try {
            return (TResponse) GTool.get().fromJson(json, (Type) classOf());
        } catch (Exception e) {
            // A JSON failure returns a 2020 response instead of throwing, so onSuccess passes the
            // exception text to onNo.
            TResponse r = new TResponse();
            r.setCode(2020);
            r.setMessage(e.toString());
            return r;
        }
    }
}
