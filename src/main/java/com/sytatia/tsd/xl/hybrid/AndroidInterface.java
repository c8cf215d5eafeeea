/*
 * Bridges JavaScript calls from a WebView page to JSApi. Each annotated method logs the raw JSON
 * string, then queues a task on the main-thread Handler. That task parses the JSON with GTool into
 * a callback-name or payload type and calls the matching JSApi method. Any exception from parsing
 * or from the JSApi call is caught in post and passed to jsApi.onApiErr as the bridge name, an
 * equals sign and the exception message. The jsApi and mHandler fields are set once in the
 * constructor and are the only state the methods share.
 */
package com.sytatia.tsd.xl.hybrid;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.sytatia.tsd.xl.data.js.TTDialog;
import com.sytatia.tsd.xl.data.js.TTMask;
import com.sytatia.tsd.xl.data.js.TTPhotoAction;
import com.sytatia.tsd.xl.data.js.TTPhotoPicker;
import com.sytatia.tsd.xl.data.js.TTPhotoPreview;
import com.sytatia.tsd.xl.data.js.TTPop;
import com.sytatia.tsd.xl.data.js.TTPush;
import com.sytatia.tsd.xl.data.js.TTWebCbName;
import com.sytatia.tsd.xl.data.js.TTWindow;
import com.sytatia.tsd.xl.hybrid.api.JSApi;
import com.sytatia.tsd.xl.utils.gson.GTool;

import timber.log.Timber;

/**
 * 前端调用原生接口转发类
 * 如前端的JS的函数:window.[JS api](通过SDK注入的)
 * 如```window.TTGetToken()```
 */
public class AndroidInterface {
    /**
     * Prefix on every Timber line from this class, so each bridge entry logs as TXL=> followed by
     * the method name and the payload.
     */
    private static final String TAG = "TXL=>";

    /**
     * Receives every parsed call and every error report; it is assigned only in the constructor.
     */
    private JSApi jsApi;

    /**
     * Bound to the main looper, so every posted task runs on the UI thread.
     */
    private Handler mHandler;

    public AndroidInterface(JSApi jsApi) {
        this.jsApi = jsApi;
        // Taking the main looper, rather than the current thread's looper, lets this object be
        // built on any thread while tasks still run on the UI thread.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Parses the payload into TTWebCbName for the bridges whose JSApi target takes only a callback
     * name; it runs inside posted tasks, so a parse exception reaches the catch in post.
     */
    private TTWebCbName getCb(String json) {
        return GTool.get().fromJson(json, TTWebCbName.class);
    }


    /**
     * Runs call on the main thread; a payload that does not parse, or a call that fails, goes to
     * onApiErr instead of crashing the app.
     */
    private void post(String name, Runnable call) {
        // Returns at once; the bridge thread does not wait for call to run.
        mHandler.post(() -> {
            try {
                call.run();
            } catch (Exception e) {
                // The report is the name, an equals sign, then the message: a failure with message
                // bad in TTPop becomes TTPop=bad, and an exception with no message gives
                // TTPop=null.
                jsApi.onApiErr(name + "=" + e.getMessage());
            }
        });
    }

    /**
     * Page script calls this by its Java method name, so renaming any annotated method here
     * changes the name pages must call.
     */
    @JavascriptInterface
    public void TTDismissSkt(final String json) {
        // Logging happens before any parsing, so a payload that later fails to parse is still
        // recorded.
        Timber.i(TAG + "TTDismissSkt=" + json);
        // The JSON parse and the jsApi call run later in the posted task, on the main thread; post
        // reports their failures to onApiErr there.
        try {
            post("TTDismissSkt", () -> jsApi.dismissSkt(getCb(json)));
        } catch (Exception e) {
            // This runs on the WebView bridge thread, not the main thread.
            jsApi.onApiErr("TTDismissSkt=" + e.getMessage());
        }
    }

    /**
     * js api > 获取token
     *
     * @param json
     */
    @JavascriptInterface
    public void TTGetToken(final String json) {
        Timber.i(TAG + "TTGetToken=" + json);
        try {
            post("TTGetToken", () -> jsApi.getToken(getCb(json)));
        } catch (Exception e) {
            jsApi.onApiErr("TTGetToken=" + e.getMessage());
        }
    }

    /**
     * js api > 页面入栈，并打开新的web页面
     *
     * @param json
     */
    @JavascriptInterface
    public void TTPush(final String json) {
        Timber.i(TAG + "TTPush=" + json);
        try {
            // Unlike the callback-only bridges, this parses the whole payload as TTPush and hands
            // it to push.
            post("TTPush", () -> jsApi.push(GTool.get().fromJson(json, TTPush.class)));
        } catch (Exception e) {
            jsApi.onApiErr("TTPush=" + e.getMessage());
        }
    }

    /**
     * js api > 页面出栈
     *
     * @param json
     */
    @JavascriptInterface
    public void TTPop(final String json) {
        Timber.i(TAG + "TTPop=" + json);
        try {
            post("TTPop", () -> jsApi.pop(GTool.get().fromJson(json, TTPop.class)));
        } catch (Exception e) {
            jsApi.onApiErr("TTPop=" + e.getMessage());
        }
    }

    /**
     * js api > 清理web的回退历史
     *
     * @param json
     */
    @JavascriptInterface
    public void TTClsWebHistory(final String json) {
        Timber.i(TAG + "TTClsWebHistory=" + json);
        try {
            // The JavaScript name TTClsWebHistory maps to JSApi.clearHistory, so the two names do
            // not line up.
            post("TTClsWebHistory", () -> jsApi.clearHistory(getCb(json)));
        } catch (Exception e) {
            jsApi.onApiErr("TTClsWebHistory=" + e.getMessage());
        }
    }

    /**
     * js api > 打开新的web窗口
     *
     * @param json
     */
    @JavascriptInterface
    public void TTWindow(final String json) {
        Timber.i(TAG + "TTWindow=" + json);
        try {
            // The TTWindow payload reaches jsApi.window on the main thread, as all these calls do.
            post("TTWindow", () -> jsApi.window(GTool.get().fromJson(json, TTWindow.class)));
        } catch (Exception e) {
            jsApi.onApiErr("TTWindow=" + e.getMessage());
        }
    }

    /**
     * js api > 打开本地Dialog
     *
     * @param json
     */

    @JavascriptInterface
    public void TTDialog(final String json) {
        Timber.i(TAG + "TTDialog=" + json);
        try {
            post("TTDialog", () -> jsApi.dialog(GTool.get().fromJson(json, TTDialog.class)));
        } catch (Exception e) {
            jsApi.onApiErr("TTDialog=" + e.getMessage());
        }
    }


    /**
     * js api > 获取升级徽标
     */

    @JavascriptInterface
    public void TTGetUpgradeBadge(final String json) {
        Timber.i(TAG + "TTGetUpgradeBadge=" + json);
        try {
            post("TTGetUpgradeBadge", () -> jsApi.getUpgradeBadge(getCb(json)));
        } catch (Exception e) {
            jsApi.onApiErr("TTGetUpgradeBadge=" + e.getMessage());
        }
    }

    /**
     * js api > 获取版本信息
     *
     * @param json 回调json
     */

    @JavascriptInterface
    public void TTGetVer(final String json) {
        Timber.i(TAG + "TTGetVer=" + json);
        try {
            post("TTGetVer", () -> jsApi.getVer(getCb(json)));
        } catch (Exception e) {
            jsApi.onApiErr("TTGetVer=" + e.getMessage());
        }
    }


    /**
     * js api > 获取B版本信息
     *
     * @param json 回调json
     */

    @JavascriptInterface
    public void TTGetBVer(final String json) {
        Timber.i(TAG + "TTGetBVer=" + json);
        // Shares the callback-name path with TTGetVer but calls getBVer, a separate JSApi method.
        try {
            post("TTGetBVer", () -> jsApi.getBVer(getCb(json)));
        } catch (Exception e) {
            jsApi.onApiErr("TTGetBVer=" + e.getMessage());
        }
    }

    /**
     * js api > 获注销登录
     *
     * @param json 回调json
     */
    @JavascriptInterface
    public void TTLogout(final String json) {
        Timber.i(TAG + "TTLogout=" + json);
        try {
            // The method returns void, so the page gets no direct result from this call;
            // jsApi.logout receives only the parsed TTWebCbName.
            post("TTLogout", () -> jsApi.logout(getCb(json)));
        } catch (Exception e) {
            jsApi.onApiErr("TTLogout=" + e.getMessage());
        }
    }

    /**
     * js api > 获取系统信息,如版本号
     *
     * @param json 回调json
     */

    @JavascriptInterface
    public void TTGetSystemInfo(final String json) {
        Timber.i(TAG + "TTGetSystemInfo=" + json);
        try {
            // The JavaScript name TTGetSystemInfo maps to JSApi.getSysInfo.
            post("TTGetSystemInfo", () -> jsApi.getSysInfo(getCb(json)));
        } catch (Exception e) {
            jsApi.onApiErr("TTGetSystemInfo=" + e.getMessage());
        }
    }

    /**
     * js api > 获取PUSH默认的JS回调name及参数
     *
     * @param json 回调json
     */

    @JavascriptInterface
    public void TTGetPushArg(final String json) {
        Timber.i(TAG + "TTGetPushArg=" + json);
        try {
            post("TTGetPushArg", () -> jsApi.getPushArg(getCb(json)));
        } catch (Exception e) {
            jsApi.onApiErr("TTGetPushArg=" + e.getMessage());
        }
    }

    /**
     * js api > 获取升级信息
     *
     * @param json 回调json
     */

    @JavascriptInterface
    public void TTGetUpgrade(final String json) {
        Timber.i(TAG + "TTGetUpgrade=" + json);
        try {
            // TTGetUpgradeBadge and TTGetUpgrade go to different JSApi methods, getUpgradeBadge
            // and getUpgrade, though both take a callback name.
            post("TTGetUpgrade", () -> jsApi.getUpgrade(getCb(json)));
        } catch (Exception e) {
            jsApi.onApiErr("TTGetUpgrade=" + e.getMessage());
        }
    }

    /**
     * js api > 显示加载能遮罩层
     *
     * @param json 参数json
     */

    @JavascriptInterface
    public void TTMask(final String json) {
        Timber.i(TAG + "TTMask=" + json);
        try {
            // TTMask is parsed as a full payload, not a callback name, before mask is called.
            post("TTMask", () -> jsApi.mask(GTool.get().fromJson(json, TTMask.class)));
        } catch (Exception e) {
            jsApi.onApiErr("TTMask=" + e.getMessage());
        }
    }


    /**
     * js api > 显示相册选择器,多选
     *
     * @param json 参数json
     */

    @JavascriptInterface
    public void TTPhotoPicker(final String json) {
        Timber.i(TAG + "TTPhotoPicker=" + json);
        try {
            // The three photo bridges each parse into their own payload class (TTPhotoPicker,
            // TTPhotoAction and TTPhotoPreview) and call the matching JSApi method.
            post("TTPhotoPicker", () -> jsApi.photoPicker(GTool.get().fromJson(json, TTPhotoPicker.class)));
        } catch (Exception e) {
            jsApi.onApiErr("TTPhotoPicker=" + e.getMessage());
        }
    }

    /**
     * js api > 显示相机
     *
     * @param json 参数json
     */

    @JavascriptInterface
    public void TTPhotoAction(final String json) {
        Timber.i(TAG + "TTPhotoAction=" + json);
        try {
            post("TTPhotoAction", () -> jsApi.photoAction(GTool.get().fromJson(json, TTPhotoAction.class)));
        } catch (Exception e) {
            jsApi.onApiErr("TTPhotoAction=" + e.getMessage());
        }
    }


    /**
     * js api > 显示图片
     *
     * @param json 参数json
     */

    @JavascriptInterface
    public void TTPhotoPreview(final String json) {
        Timber.i(TAG + "TTPhotoPreview=" + json);
        try {
            // A parse error for the preview payload goes to onApiErr as TTPhotoPreview=message.
            post("TTPhotoPreview", () -> jsApi.photoPreview(GTool.get().fromJson(json, TTPhotoPreview.class)));
        } catch (Exception e) {
            jsApi.onApiErr("TTPhotoPreview=" + e.getMessage());
        }
    }

}
