/*
 * Bridges calls from a web page into native Android behaviour and answers each one by invoking a
 * named JavaScript function through AgentWeb. The host screen hands in its views (title bar,
 * skeleton, swipe refresh, status bar spacer) and the AgentWeb instance through chained setters
 * before the page starts calling. Most API methods do their native work and then call back with
 * the callback name carried in the request. The window call stores the page's window settings,
 * which later drive onRefresh and the title bar's right-side options, and raises the flag read by
 * getDone. Photo picking runs from showPhotoPicker to an option sheet, then a picker activity,
 * then handleResult, which hands the files to a shared upload pool bound to this object.
 */
package com.sytatia.tsd.xl.hybrid;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ethanhua.skeleton.SkeletonScreen;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.TitleBar;
import com.just.agentweb.AgentWeb;
import com.lxj.xpopup.XPopup;
import com.tencent.mmkv.MMKV;
import com.sytatia.tsd.xl.Conf;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.activities.ContainerActivity;
import com.sytatia.tsd.xl.activities.HomeActivity;
import com.sytatia.tsd.xl.activities.TTFilePickerActivity;
import com.sytatia.tsd.xl.base.BaseActivity;
import com.sytatia.tsd.xl.data.http.EasyCallback;
import com.sytatia.tsd.xl.data.http.RequestParams;
import com.sytatia.tsd.xl.data.js.TTDialog;
import com.sytatia.tsd.xl.data.js.TTDialogBtn;
import com.sytatia.tsd.xl.data.js.TTMask;
import com.sytatia.tsd.xl.data.js.TTPhotoAction;
import com.sytatia.tsd.xl.data.js.TTPhotoPicker;
import com.sytatia.tsd.xl.data.js.TTPhotoPreview;
import com.sytatia.tsd.xl.data.js.TTPop;
import com.sytatia.tsd.xl.data.js.TTPush;
import com.sytatia.tsd.xl.data.js.TTPushTarget;
import com.sytatia.tsd.xl.data.js.TTSystemInfo;
import com.sytatia.tsd.xl.data.js.TTWebCbName;
import com.sytatia.tsd.xl.data.js.TTWindow;
import com.sytatia.tsd.xl.data.model.AppVersion;
import com.sytatia.tsd.xl.data.model.Option;
import com.sytatia.tsd.xl.data.model.PhotoPickerUpload;
import com.sytatia.tsd.xl.data.model.TTPhoto;
import com.sytatia.tsd.xl.data.response.AppUpdateResponse;
import com.sytatia.tsd.xl.data.response.TResponse;
import com.sytatia.tsd.xl.dialogs.AppUpdateDialog;
import com.sytatia.tsd.xl.dialogs.OptionListBottomPopup;
import com.sytatia.tsd.xl.dialogs.TTPopup;
import com.sytatia.tsd.xl.fragments.LoginFragment;
import com.sytatia.tsd.xl.hybrid.api.JSApi;
import com.sytatia.tsd.xl.startforresult.Result;
import com.sytatia.tsd.xl.startforresult.SimpleResultListener;
import com.sytatia.tsd.xl.startforresult.callbacks.ActivityResultListener;
import com.sytatia.tsd.xl.utils.AppManager;
import com.sytatia.tsd.xl.utils.CommonUtil;
import com.sytatia.tsd.xl.utils.DataTools;
import com.sytatia.tsd.xl.utils.ManifestsUtil;
import com.sytatia.tsd.xl.utils.PhotoUploadPool;
import com.sytatia.tsd.xl.utils.TTPopCallbackManager;
import com.sytatia.tsd.xl.utils.ToastUtil;
import com.sytatia.tsd.xl.utils.UIUtils;
import com.sytatia.tsd.xl.utils.UserManager;
import com.sytatia.tsd.xl.utils.gson.GTool;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public abstract class AbsJSApi implements JSApi {
    /**
     * Last window configuration sent by the page. It stays null until window() runs, and onRefresh
     * reads its refresh callback name from it.
     */
    TTWindow ttWindow;
    protected Context context;

    private TitleBar titleBar;
    private SkeletonScreen skeletonScreen;
    private SwipeRefreshLayout refreshLayout;
    private View statusBarView;
    private AgentWeb agentWeb;
    /**
     * Set to true by the first window() call and never cleared here, so getDone reports whether
     * the page has configured its window at least once.
     */
    private boolean isDone;
    /**
     * Opaque string that getPushArg passes back to the page unchanged. It is null if setPushArg
     * was never called.
     */
    String pushArg;

    public AbsJSApi(Context context) {
        this.context = context;
    }

    public AbsJSApi setAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
        return this;
    }

    public AbsJSApi setPushArg(String pushArg) {
        this.pushArg = pushArg;
        return this;
    }

    public AbsJSApi setSwipeRefresh(SwipeRefreshLayout refreshView) {
        this.refreshLayout = refreshView;
        return this;
    }

    public AbsJSApi setSkeletonScreen(SkeletonScreen skeletonScreen) {
        this.skeletonScreen = skeletonScreen;
        return this;
    }

    public AbsJSApi setTitleBar(TitleBar titleBar, boolean rightMore) {
        this.titleBar = titleBar;
        // With rightMore, the right view's tag starts out holding the default option list and the
        // title's tag holds an empty string. window() later replaces both tags with what the page
        // sends.
        if (rightMore) {
            titleBar.setRightIcon(R.mipmap.xl_ic_title_more);
            titleBar.getRightView().setTag(CommonUtil.getDefaultOptList(context));
            titleBar.getTitleView().setTag("");
        }
        return this;
    }

    public AbsJSApi setStatusBarView(View statusBarView) {
        this.statusBarView = statusBarView;
        return this;
    }

    public void callJs(String method, ValueCallback<String> callback, String... args) {
        // agentWeb is dereferenced without a check, so setAgentWeb must have been called before
        // any callJs overload runs.
        agentWeb.getJsAccessEntrace().quickCallJs(method, callback, args);
        // Only the first argument is logged, or nothing if there are no arguments.
        Timber.i("TXL=>callJs:" + method + ":" + (args != null && args.length > 0 ? args[0] : ""));
    }

    public void callJs(String method, String... args) {
        agentWeb.getJsAccessEntrace().quickCallJs(method, args);
        Timber.i("TXL=>callJs:" + method + ":" + (args != null && args.length > 0 ? args[0] : ""));
    }

    public void callJs(String method) {
        agentWeb.getJsAccessEntrace().quickCallJs(method);
        Timber.i("TXL=>callJs:" + method);
    }


    /*=================================apis=============================================*/

    @Override
    public void dismissSkt(TTWebCbName p) {
        // The skeleton is optional. The page is notified even when there is nothing to hide.
        if (skeletonScreen != null) skeletonScreen.hide();
        callJs(p.getCb());
    }

    @Override
    public void getToken(TTWebCbName p) {
        callJs(p.getCb(), UserManager.getInstance().getToken());
    }

    @Override
    public void push(TTPush p) {
        // A null or empty target list returns early, so the page gets no callback at all.
        if (p.getTarget() == null || p.getTarget().isEmpty()) return;
        for (TTPushTarget t : p.getTarget()) {
            // Web targets open without the per-target argument. Other targets pass their arg, and
            // a result-based open is used only when the request names a popCallback.
            if (t.isWeb()) {
                ContainerActivity.openWeb(context, t.getUri());
            } else {
                if (TextUtils.isEmpty(p.getPopCallback())) {
                    ContainerActivity.openWeb(context, t.getUri(), t.getArg(), true);
                } else {
                    // The popCallback is invoked on both success and failure, so the page hears
                    // back whenever the opened screen returns, whatever its result.
                    ContainerActivity.openWebForResult(context, t.getUri(), t.getArg(), p.getPopCallback(), new ActivityResultListener() {
                        @Override
                        public void onSuccess(Result data) {
                            callJs(p.getPopCallback());
                        }

                        @Override
                        public void onFailed(Result data) {
                            callJs(p.getPopCallback());
                        }
                    });
                }
            }
        }
    }

    @Override
    public void pop(TTPop p) {
        // The pop level is computed from the request. If the managed stack has no HomeActivity,
        // one is started before the activities are popped.
        int count = TTPop.getPopLevel(p);
        if (AppManager.getAppManager().getActivity(HomeActivity.class) == null) {
            HomeActivity.starter(context);
        }
        AppManager.getAppManager().popActivity(count);
        // The request is registered with the callback manager after popping; its callback is
        // handled there, not here.
        TTPopCallbackManager.getInstance().add(p);
    }

    @Override
    public void clearHistory(TTWebCbName p) {
        if (agentWeb != null) agentWeb.getWebCreator().getWebView().clearHistory();
        callJs(p.getCb());
    }

    @Override
    public void dialog(TTDialog dialog) {
        // Back press, outside taps and dragging are all disabled, so the dialog stays up until its
        // button listener runs.
        new XPopup.Builder(context)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .enableDrag(false)
                .asCustom(new TTPopup(context).setData(dialog).setOnTTPopupButtonClickListener(position -> {
                    // position indexes this request's own button list. A button whose callback is
                    // APP_DLG_CLOSE (matched case-insensitively) produces no JavaScript call.
                    TTDialogBtn btn = dialog.getButtons().get(position);
                    if ("APP_DLG_CLOSE".equalsIgnoreCase(btn.getCbFunc())) return;
                    Timber.i("TTDialog:" + btn.getCbFunc());
                    callJs(btn.getCbFunc());
                }))
                .show();
    }

    @Override
    public void getUpgradeBadge(TTWebCbName p) {
        // The flag is written by postCheckVersion and defaults to false before any check has run.
        // The page receives "1" or "0".
        boolean newVersion = MMKV.defaultMMKV().decodeBool(Conf.CKey.NEW_VERSION, false);
        callJs(p.getCb(), newVersion ? "1" : "0");
    }

    @Override
    public void getVer(TTWebCbName p) {
        String name = AppManager.getAppManager().getVersionName(context);
        int code = AppManager.getAppManager().getVersionCode(context);
        callJs(p.getCb(), name + "." + code);
    }

    @Override
    public void getBVer(TTWebCbName p) {
        String apiCode = ManifestsUtil.getJsApiCode(context);
        callJs(p.getCb(), apiCode);
    }

    @Override
    public void logout(TTWebCbName p) {
        // The call is ignored while the login fragment is current. Otherwise the token is cleared,
        // the page is notified, every activity is finished and the login screen is opened, in that
        // order.
        Fragment currentFragment = AppManager.getAppManager().currentFragment();
        if (currentFragment != null && (currentFragment instanceof LoginFragment)) {
            return;
        }
        UserManager.getInstance().clearToken();
        callJs(p.getCb());
        AppManager.getAppManager().finishAllActivity();
        ContainerActivity.openLogin(context);
    }

    @Override
    public void getSysInfo(TTWebCbName p) {
        // context must be an Activity for the ImmersionBar calls below. Lengths are converted from
        // pixels to dp with px2dip, while pixelRatio is the raw display density.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TTSystemInfo info = new TTSystemInfo();

        info.setBrand(CommonUtil.getBrand());
        info.setPlatform("android");
        // Screen size comes from the display metrics, and window size comes from UIUtils; both are
        // reported in dp.
        info.setScreenWidth(UIUtils.px2dip(context, dm.widthPixels));
        info.setScreenHeight(UIUtils.px2dip(context, dm.heightPixels));
        info.setWindowWidth(UIUtils.px2dip(context, UIUtils.getScreenWidth(context)));
        info.setWindowHeight(UIUtils.px2dip(context, UIUtils.getScreenHeight(context)));

        info.setSystem(CommonUtil.getOsVersion());
        info.setModel(CommonUtil.getModel());
        info.setVersion(AppManager.getAppManager().getVersionName(context) + "." + AppManager.getAppManager().getVersionCode(context));

        info.setStatusBarHeight(UIUtils.px2dip(context, ImmersionBar.getStatusBarHeight((Activity) context)));
        info.setPixelRatio(dm.density);
        info.setNotchHeight(UIUtils.px2dip(context, ImmersionBar.getNotchHeight((Activity) context)));
        info.setNavigationBarHeight(UIUtils.px2dip(context, ImmersionBar.getNavigationBarHeight((Activity) context)));
        // The safe area is always reported as 0.
        info.setSafeArea(0);

        // The system info is serialised to JSON with the shared Gson helper and passed to the page
        // as a single string argument.
        String s = GTool.get().toJson(info);
        Log.e("SLJsApi", "getSysInfo=" + s);
        callJs(p.getCb(), s);
    }

    @Override
    public void getPushArg(TTWebCbName p) {
        // pushArg may be null if setPushArg was never called.
        callJs(p.getCb(), pushArg);
    }

    @Override
    public void getUpgrade(TTWebCbName p) {
        // The reply reaches the page asynchronously, from inside the network callback.
        postCheckVersion(p.getCb());
    }

    @Override
    public void mask(TTMask p) {
        // The mask is shown by the subclass before the page is told.
        showMask(p);
        callJs(p.getCb());
    }

    @Override
    public void photoPicker(TTPhotoPicker p) {
        showPhotoPicker(p);
    }

    @Override
    public void photoAction(TTPhotoAction p) {
        // An action of "DEL" (any case) removes the upload. Any other action re-uploads it, with
        // the pool bound to this API so it can report back.
        if ("DEL".equalsIgnoreCase(p.getAction())) {
            PhotoUploadPool.getInstance().remove(p.getCb(), p.getId());
        } else {
            PhotoUploadPool.getInstance().with(context).bind(this).reUpload(p.getCb(), p.getId());
        }
    }

    @Override
    public void photoPreview(final TTPhotoPreview p) {
        ContainerActivity.openPhotoPreview(context, p.getList(), p.getCurrent());
        // The callback runs right after the preview is launched, not when the preview closes.
        callJs(p.getCb());
    }

    @Override
    public void onApiErr(String s) {
        Timber.i(s);
    }

    @Override
    public void window(final TTWindow p) {
        isDone = true;
        ttWindow = p;
        // The stored context must be a BaseActivity, because orientation is read and set on it
        // below.
        final BaseActivity context = (BaseActivity) this.context;

        // The right side is cleared before the new options are applied. titleBar is used here
        // without a null check, so setTitleBar must have been called first.
        titleBar.setRightIcon(null);
        titleBar.setRightTitle("");
        int px = UIUtils.dip2px(context, 20);
        titleBar.setRightIconSize(px, px);
        titleBar.getRightView().setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);

        TTWindow.Nav nav = p.getNav();
        TTWindow.PageRefresh refresh = p.getRefresh();
        if (refresh != null && refreshLayout != null) {
            // Disabling refresh also stops any spinner that is currently showing.
            refreshLayout.setEnabled(refresh.isEnable());
            if (!refresh.isEnable()) refreshLayout.setRefreshing(false);
        }
        if (nav != null) {
            boolean hide = nav.isHide();
            if (titleBar != null) titleBar.setVisibility(hide ? View.GONE : View.VISIBLE);
            // The status bar spacer is shown or hidden together with the nav bar, and
            // statusBarView must have been set.
            statusBarView.setVisibility(!hide ? View.VISIBLE : View.GONE);
            //设置沉浸式
            initImmersionBar(hide, p.getStb());

            // "H" (any case) requests landscape; every other value, including null, requests
            // portrait. The orientation is only requested when it differs from the current one.
            if ("H".equalsIgnoreCase(p.getScreenOri())) { //横屏
                if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else { //竖屏
                if (context.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            TTWindow.NavMore more = nav.getMore();
            // Without a "more" block the method returns, leaving the right side cleared as above.
            if (more == null) return;

            List<TTWindow.NavMoreOpt> opt = more.getOpt();
            titleBar.getTitleView().setTag(more.getTitle());
            // With no options, the right area is left blank and its tag becomes an empty list
            // instead of the default options.
            if (opt == null || opt.isEmpty()) {
                titleBar.setRightIcon(null);
                titleBar.setRightTitle("");
                titleBar.getRightView().setTag(new ArrayList<>());
            } else {
                // A single option shows its own title at once and its icon once Glide has loaded
                // it. Two or more options show the generic "more" icon with no title.
                if (opt.size() == 1) {
                    TTWindow.NavMoreOpt navMoreOpt = opt.get(0);
                    Glide.with(this.context)
                            .asBitmap()
                            .load(navMoreOpt.getIcon())
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, Transition<? super Bitmap> transition) {
                                    titleBar.setRightIcon(new BitmapDrawable(resource));
                                }
                            });
                    titleBar.setRightTitle(navMoreOpt.getTitle());
                } else {
                    titleBar.setRightTitle("");
                    titleBar.setRightIcon(R.mipmap.xl_ic_title_more);
                }
                // The right view's tag now holds the page's options, replacing any earlier list.
                titleBar.getRightView().setTag(opt);
            }
        }
    }

    public AbsJSApi onTabChanged(String index) {
        // Forwards the tab index to the page's TTAppChangeTab function.
        callJs("TTAppChangeTab", index);
        return this;
    }

    public AbsJSApi onRefresh() {
        // The page's refresh callback is invoked only if a window configuration with a refresh
        // block exists.
        if (ttWindow != null) {
            if (ttWindow.getRefresh() != null) callJs(ttWindow.getRefresh().getCb());
        }
        // The spinner is stopped 200 ms later on the main thread, whether or not a callback was
        // sent.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (refreshLayout != null) refreshLayout.setRefreshing(false);
        }, 200);
        return this;
    }

    public AbsJSApi onTitleRight(TTWindow.NavMoreOpt opt) {
        callJs(opt.getCbFunc());
        return this;
    }

    public abstract void showMask(TTMask page);


    protected void initImmersionBar(boolean hide, TTWindow.Stb stb) {
        // With no status bar settings, dark font is used and the status bar is shown.
        boolean dark = stb != null ? "DARK".equalsIgnoreCase(stb.getMode()) : true;
        boolean showStatusBar = stb != null ? !stb.isHide() : true;
        if (showStatusBar) {
            // A hidden nav bar leaves the status bar transparent so the page can draw beneath it.
            // Otherwise statusBarView serves as the spacer, with fitsSystemWindows.
            if (hide) {
                ImmersionBar.with((Activity) context)
                        .statusBarAlpha(0)
                        .navigationBarColor(R.color.white)
                        .navigationBarDarkIcon(true)
                        .statusBarDarkFont(dark)
                        .init();
            } else {
                ImmersionBar.with((Activity) context)
                        .statusBarView(statusBarView)
                        .navigationBarColor(R.color.white)
                        .navigationBarDarkIcon(true)
                        .statusBarDarkFont(dark)
                        .fitsSystemWindows(true)
                        .init();
            }
        } else {
            // Hiding the status bar hides both system bars and switches to full screen.
            ImmersionBar.with((Activity) context)
                    .hideBar(BarHide.FLAG_HIDE_BAR)
                    .fullScreen(true)
                    .init();
        }
    }

    void postCheckVersion(final String cbName) {
        // With no context, the method returns silently and the page gets no callback.
        if (context == null) return;
        final BaseActivity act = (BaseActivity) context;
        // The loading indicator is hidden in both onYes and onNo.
        act.showLoading();
        final int nativeBuild = AppManager.getAppManager().getVersionCode(act);
        RequestParams params = new RequestParams("/v1/app/upgrade");
        // The server receives the native build number and the platform in the JSON body.
        params.getJsonParams().put("build", nativeBuild);
        params.getJsonParams().put("platform", "ANDROID");
        act.postJson(params, new EasyCallback() {

            @Override
            protected void onYes(TResponse data) {
                act.hideLoading();
                // The cast relies on classOf returning AppUpdateResponse.
                AppVersion appVersion = ((AppUpdateResponse) data).getData();
                String build = appVersion.getBuild();
                // A newer version exists only when the server build is non-empty and larger; for
                // example, server "46" against native 45 gives true, while an empty build gives
                // false.
                boolean anew = !TextUtils.isEmpty(build) && Integer.parseInt(build) > nativeBuild;
                // The result is persisted so that getUpgradeBadge can report it later without a
                // network call.
                MMKV.defaultMMKV().encode(Conf.CKey.NEW_VERSION, anew);
                callJs(cbName, anew ? "1" : "0");
                if (anew) {
                    new XPopup.Builder(act)
                            .dismissOnTouchOutside(false)
                            .dismissOnBackPressed(false)
                            .asCustom(new AppUpdateDialog(act).setAppVersion(appVersion).setOnAppUpdateListener(new AppUpdateDialog.OnAppUpdateListener() {
                                @Override
                                public void onInstall() {
                                    // Choosing install finishes the current activity; cancelling
                                    // does nothing.
                                    act.finish();
                                }

                                @Override
                                public void onCancel() {
                                }
                            }))
                            .show();
                } else {
                    // The up-to-date toast appears only after the page has already received "0".
                    ToastUtil.showToast(act, "当前已经是最新版本");
                }
            }

            @Override
            protected void onNo(int code, String msg) {
                act.hideLoading();
                // On failure only a toast is shown, and the page's callback is never invoked.
                ToastUtil.showToast(act, msg);
            }

            @Override
            protected Class classOf() {
                return AppUpdateResponse.class;
            }
        });
    }

    public boolean getDone() {
        return isDone;
    }

    protected void showPhotoPicker(TTPhotoPicker p) {
        String pickers = p.getPickers();
        String fileType = p.getFileType();
        // Picker tokens are split on commas and must match exactly, since they are not trimmed;
        // unknown tokens add nothing. For example, "CAMERA,DOC" with fileType "ALL" yields take
        // photo, record video and file.
        String[] split = pickers.split(",");
        List<Option> list = new ArrayList<>();
        for (String option : split) {
            switch (option) {
                case "CAMERA":
                    // CAMERA adds entries only for IMAGE, VIDEO or ALL, so any other fileType
                    // leaves CAMERA with no entries.
                    boolean image = "IMAGE".equals(fileType) || "ALL".equals(fileType);
                    boolean video = "VIDEO".equals(fileType) || "ALL".equals(fileType);
                    if (image)
                        list.add(new Option("拍照", 0, TTPhotoPicker.PickerAction.CAMERA_PIC));
                    if (video)
                        list.add(new Option("拍摄视频", 0, TTPhotoPicker.PickerAction.CAMERA_VIDEO));
                    break;
                case "PHOTO":
                    list.add(new Option("从相册中选择", 0, TTPhotoPicker.PickerAction.PHOTO));
                    break;
                case "DOC":
                    list.add(new Option("文件", 0, TTPhotoPicker.PickerAction.DOC));
                    break;
                default:
                    break;
            }
        }
        // The sheet is shown even when no option matched.
        showOptionsDialog(list, p);
    }

    void showOptionsDialog(List<Option> list, TTPhotoPicker param) {
        OptionListBottomPopup listPopup = new OptionListBottomPopup(context).setList(list)
                .setOnDialogItemClickListener((popup, data, position) -> {
                    // The tapped option's action code picks the camera, album or document picker.
                    int action = data.get(position).getAction();
                    switch (action) {
                        case TTPhotoPicker.PickerAction.CAMERA_PIC:
                        case TTPhotoPicker.PickerAction.CAMERA_VIDEO:
                            // The camera result is tagged "VIDEO" or "IMAGE" according to the
                            // chosen mode.
                            final boolean isVideo = action == TTPhotoPicker.PickerAction.CAMERA_VIDEO;
                            TTFilePickerActivity.openCamera(context, isVideo, new SimpleResultListener() {
                                @Override
                                public void onSuccess(Result data) {
                                    handleResult(data, param.getCb(), isVideo ? "VIDEO" : "IMAGE");
                                }
                            });
                            break;
                        case TTPhotoPicker.PickerAction.PHOTO:
                            TTFilePickerActivity.openPhoto(context, param.getFileType(), param.getCount(), new SimpleResultListener() {
                                @Override
                                public void onSuccess(Result data) {
                                    // Album results are passed with an empty type, unlike the
                                    // camera and document branches.
                                    handleResult(data, param.getCb(), "");
                                }
                            });
                            break;
                        case TTPhotoPicker.PickerAction.DOC:
                            TTFilePickerActivity.openDoc(context, param.getCount(), new SimpleResultListener() {
                                @Override
                                public void onSuccess(Result data) {
                                    handleResult(data, param.getCb(), "DOC");
                                }
                            });
                            break;
                    }
                });
        new XPopup.Builder(context).asCustom(listPopup).show();
    }

    void handleResult(Result data, String cb, String type) {
        // A null or empty result returns without calling the page.
        List<TTPhoto> result = TTFilePickerActivity.obtainMultipleResult(data.getData());
        Timber.i("TTPhoto:handleResult=>" + result);
        if (result == null || result.size() == 0) return;
        List<PhotoPickerUpload> list = DataTools.getPhotoUpload(result, type);
        // The files are queued under the callback name, which is then used to start their upload,
        // with the pool bound to this API.
        PhotoUploadPool.getInstance().with(context).bind(this).add(cb, list).upload(cb);
    }

    public TTWindow getTtWindow() {
        return ttWindow;
    }
}
