/*
 * Builds modal popups with XPopup and SimplePopup that neither back press nor an outside touch
 * dismisses: a permission-denied prompt that can open app settings, a rationale prompt that
 * continues or cancels a Dexter permission request, and the terms and privacy consent prompt. The
 * two permission dialogs go through WindowTaskManager as DIALOG windows with their own priorities,
 * so context must be an Activity; the consent dialog is shown directly.
 */
package com.sytatia.tsd.xl.utils;

import android.app.Activity;
import android.content.Context;

import com.karumi.dexter.PermissionToken;
import com.lxj.xpopup.XPopup;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.dialogs.SimplePopup;
import com.sytatia.tsd.xl.dialogs.window.WindowTaskManager;
import com.sytatia.tsd.xl.dialogs.window.WindowType;
import com.sytatia.tsd.xl.dialogs.window.WindowWrapper;
import com.sytatia.tsd.xl.utils.html.TsdTagHandler;

public class DialogUtils {


    public static void showDeniedDialog(Context context, String perm) {
        // perm becomes the subtitle text; the left button only runs SimplePopup's own handling.
        final SimplePopup request = (SimplePopup) new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new SimplePopup(context)
                        .setTitle("提示")
                        .setSubTitle(perm)
                        .setLeftText("取消")
                        .setRightText("去设置")
                        .setSimpleClickListener(new SimplePopup.SimpleClickListener() {
                            @Override
                            public void onRight(SimplePopup popup) {
                                super.onRight(popup);
                                // The super call keeps SimplePopup's own right-button handling
                                // before settings open.
                                CommonUtil.openSettings(context);
                            }
                        }));
        // Priority 9998, one above the rationale dialog's 9997, is passed with canShow true, and
        // show is then called on what addWindow returns.
        WindowTaskManager.getInstance().addWindow((Activity) context, new WindowWrapper.Builder()
                .priority(9998)
                .windowType(WindowType.DIALOG)
                .setCanShow(true)// 能否出现
                .window(request)
                .build()).show((Activity) context);
    }

    public static void showRationaleShouldBeShownDialog(Context context, String perm, final PermissionToken permissionToken) {
        final SimplePopup request = (SimplePopup) new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new SimplePopup(context)
                        .setTitle("提示")
                        .setSubTitle(perm)
                        .setLeftText("取消")
                        .setRightText("确定")
                        .setSimpleClickListener(new SimplePopup.SimpleClickListener() {
                            @Override
                            public void onLeft(SimplePopup popup) {
                                super.onLeft(popup);
                                // A Dexter token has to be either cancelled or continued: the left
                                // button cancels and the right continues, and since back and
                                // outside taps are disabled, no other path closes the popup.
                                permissionToken.cancelPermissionRequest();
                            }

                            @Override
                            public void onRight(SimplePopup popup) {
                                super.onRight(popup);
                                permissionToken.continuePermissionRequest();
                            }
                        }));
        WindowTaskManager.getInstance().addWindow((Activity) context, new WindowWrapper.Builder()
                .priority(9997)
                .windowType(WindowType.DIALOG)
                .setCanShow(true)// 能否出现
                .window(request)
                .build()).show((Activity) context);

    }

    public static void showArgumentsDialog(Context context, SimplePopup.SimpleClickListener listener) {
        // createTag wraps each title and link as a tag that TsdTagHandler can make tappable; both
        // tags are embedded in the subtitle text.
        String tag1 = TsdTagHandler.createTag("《服务协议》", "https://statics.vendor.example/iot/app/static/agreement_fw.html");
        String tag2 = TsdTagHandler.createTag("《隐私条款》", "https://statics.vendor.example/iot/app/static/agreement_ys.html");
        // Not routed through WindowTaskManager, so there is no Activity cast here; accept and
        // decline are left to the caller's listener.
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(new SimplePopup(context)
                        .setLeftText("暂不使用")
                        .setRightText("同意", context.getResources().getColor(R.color.tt_base))
                        .setTitle("服务协议和隐私政策")
                        .setSubTitle("请您务必慎重阅读、充分理解\"服务协议\"和\"隐私政策\"条款，您可阅读" + tag1 + "和" + tag2 + "了解详细信息。如您同意，请点击\"同意\"开始接受我们的服务")
                        .setSimpleClickListener(listener))
                .show();
    }
}
