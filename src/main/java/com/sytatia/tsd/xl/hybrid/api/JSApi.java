package com.sytatia.tsd.xl.hybrid.api;

import com.sytatia.tsd.xl.data.js.TTDialog;
import com.sytatia.tsd.xl.data.js.TTMask;
import com.sytatia.tsd.xl.data.js.TTPhotoAction;
import com.sytatia.tsd.xl.data.js.TTPhotoPicker;
import com.sytatia.tsd.xl.data.js.TTPhotoPreview;
import com.sytatia.tsd.xl.data.js.TTPop;
import com.sytatia.tsd.xl.data.js.TTPush;
import com.sytatia.tsd.xl.data.js.TTWebCbName;
import com.sytatia.tsd.xl.data.js.TTWindow;

/**
 * JS api interface定义
 */
public interface JSApi {
    /**
     * 前端API解释出错
     *
     * @param msg
     */
    void onApiErr(String msg);

    /**
     * 页面入栈，并打开新的web页面
     *
     * @param data
     * @see com.sytatia.tsd.xl.data.js.TTPush
     */
    void push(TTPush data);

    /**
     * 页面出栈
     *
     * @param data
     * @see com.sytatia.tsd.xl.data.js.TTPop
     */
    void pop(TTPop data);

    /**
     * 清理web的回退历史
     *
     * @param cbName
     * @see com.sytatia.tsd.xl.data.js.TTWebCbName
     */
    void clearHistory(TTWebCbName cbName);

    /**
     * 获取token
     *
     * @param cbName
     * @see com.sytatia.tsd.xl.data.js.TTWebCbName
     */
    void getToken(TTWebCbName cbName);

    /**
     * AndroidInterface calls this on the main thread from TTDismissSkt, passing the parsed
     * callback name object.
     */
    void dismissSkt(TTWebCbName cbName);

    /**
     * 获取图标升级信息
     *
     * @param cbName
     */
    void getUpgradeBadge(TTWebCbName cbName);

    /**
     * 获取版本号等子信息
     *
     * @param cbName
     */
    void getVer(TTWebCbName cbName);

    /**
     * Reached from TTGetBVer on the main thread. Its argument has the same TTWebCbName shape as
     * getVer's.
     */
    void getBVer(TTWebCbName cbName);

    /**
     * 注销登录
     *
     * @param cbName
     */
    void logout(TTWebCbName cbName);

    /**
     * Reached from TTGetSystemInfo. The JS name and this method name differ, so search for both
     * when renaming either.
     */
    void getSysInfo(TTWebCbName cbName);

    /**
     * Reached from TTGetPushArg on the main thread, with the parsed callback name object.
     */
    void getPushArg(TTWebCbName cbName);

    /**
     * 打开新的web fragment(窗口)
     *
     * @param data
     * @see com.sytatia.tsd.xl.data.js.TTWindow
     */
    void window(TTWindow data);

    /**
     * 打开本地Dialog
     *
     * @param data
     * @see com.sytatia.tsd.xl.data.js.TTDialog
     */
    void dialog(TTDialog data);

    /**
     * 获取更新内容
     *
     * @param cbName
     */
    void getUpgrade(TTWebCbName cbName);


    /**
     * 显示加载遮罩层
     *
     * @param data
     */
    void mask(TTMask data);

    /**
     * 显示相册选择器
     *
     * @param data
     */
    void photoPicker(TTPhotoPicker data);

    /**
     * 显示相机
     *
     * @param data
     */
    void photoAction(TTPhotoAction data);

    /**
     * 显示图片
     *
     * @param data
     */
    void photoPreview(TTPhotoPreview data);

}
