/*
 * Shows a centered popup that announces a new app version, then downloads the package and hands it
 * off for install. setAppVersion must be called before the popup is created, because onCreate
 * fills the title, HTML description and button label from it only once. Tapping the confirm button
 * requests storage read and write permissions through Dexter. When both are granted, download
 * streams the file with OkGo while updating the progress views, and on success it calls
 * CommonUtil.install, notifies the listener and dismisses. The close icon dismisses and reports
 * onCancel. The hosting Context must be a BaseActivity, because getUI casts to it.
 */
package com.sytatia.tsd.xl.dialogs;

import android.Manifest;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.lxj.xpopup.core.CenterPopupView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.base.BaseActivity;
import com.sytatia.tsd.xl.data.model.AppVersion;
import com.sytatia.tsd.xl.utils.CommonUtil;
import com.sytatia.tsd.xl.utils.DialogUtils;
import com.sytatia.tsd.xl.utils.FileUtil;
import com.sytatia.tsd.xl.utils.ToastUtil;
import com.sytatia.tsd.xl.utils.html.HtmlParser;

import java.io.File;
import java.util.List;

import timber.log.Timber;

/**
 * APP 版本升级
 */
public class AppUpdateDialog extends CenterPopupView {
    @BindView(R.id.updateTitleTv)
    TextView updateTitleTv;
    @BindView(R.id.updateContentTv)
    TextView updateContentTv;
    @BindView(R.id.updateOkBtnTv)
    TextView updateOkBtnTv;
    @BindView(R.id.updateProgressBarLl)
    View updateProgressBarLl;
    @BindView(R.id.updateProgressPb)
    ProgressBar updateProgressPb;
    @BindView(R.id.updateProgressTv)
    TextView updateProgressTv;
    @BindView(R.id.updateCloseIv)
    ImageView updateCloseIv;

    public AppUpdateDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_app_update;
    }

    /**
     * Set through setAppVersion. While it is null, onCreate leaves the layout's default texts and
     * the confirm button does nothing.
     */
    AppVersion version;

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding has to happen before any view field is used below, since those fields stay null
        // until then.
        ButterKnife.bind(this, getRootView());
        if (version != null) {
            updateTitleTv.setText(version.getVersion() + "新功能上线了");
            HtmlParser.setHtml(updateContentTv, version.getDescription(), CommonUtil.getTsdTagHandler(getContext()));
            // Only a case-insensitive "true" counts as forced, and null or any other value gives
            // the normal label. In this class the flag only selects the button text.
            boolean force = "true".equalsIgnoreCase(version.getForce());
            updateOkBtnTv.setText(force ? "强制更新" : "立即体验");
        }
    }

    @OnClick({R.id.updateCloseIv, R.id.updateOkBtnTv})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.updateCloseIv:
                dismiss();
                if (onAppUpdateListener != null) {
                    onAppUpdateListener.onCancel();
                }
                break;
            case R.id.updateOkBtnTv:
                // Guards download(), which dereferences version to get its URI.
                if (version == null) {
                    return;
                }
                needPermission();
                break;
        }
    }

    /**
     * Returns this so calls can be chained while building the popup.
     */
    public AppUpdateDialog setAppVersion(AppVersion version) {
        this.version = version;
        return this;
    }


    /**
     * Outcome callback: onInstall fires after the downloaded file is handed to CommonUtil.install,
     * and onCancel fires after the close icon dismisses the popup.
     */
    public interface OnAppUpdateListener {
        void onInstall();

        void onCancel();
    }

    OnAppUpdateListener onAppUpdateListener;

    public AppUpdateDialog setOnAppUpdateListener(OnAppUpdateListener listener) {
        onAppUpdateListener = listener;
        return this;
    }

    /**
     * Throws ClassCastException if the popup was built with a Context that is not a BaseActivity.
     */
    BaseActivity getUI() {
        return (BaseActivity) getContext();
    }

    /**
     * The download starts only when both storage permissions are granted. Otherwise a dialog
     * points the user to system settings.
     */
    void needPermission() {
        Dexter.withContext(getUI())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        // check if all permissions are granted
                        if (report.areAllPermissionsGranted()) {
                            download();
                        } else {
                            DialogUtils.showDeniedDialog(getContext(), "请在系统设置中打开【" + getUI().getString(R.string.app_name) + "】的【SD卡写入】权限");
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The PermissionToken is passed along so the rationale dialog can decide
                        // the pending request.
                        DialogUtils.showRationaleShouldBeShownDialog(getContext(), "请打开SD卡写入权限，不开启将无法正常更新版本", token);
                    }

                }).check();
    }

    /**
     * The request is tagged with the hosting activity so it can be cancelled through OkGo by that
     * tag. The file goes into FileUtil's directory under a name derived from the URI.
     */
    void download() {
        showProgressBar(true);
        OkGo.<File>get(version.getUri()).tag(getUI())
                .execute(new FileCallback(FileUtil.getPath(getContext()), FileUtil.getFileName(version.getUri())) {
                    @Override
                    public void downloadProgress(Progress progress) {
                        super.downloadProgress(progress);
                        // fraction runs from 0 to 1 and is truncated, so 0.457 becomes 45, shown
                        // as "45%".
                        int progressValue = (int) (progress.fraction * 100);
                        Timber.e("downloadProgress->" + progressValue);
                        updateProgressPb.setProgress(progressValue);
                        updateProgressTv.setText(progressValue + "%");
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        // Hiding the progress views brings the confirm button back, so the user
                        // can retry after the toast.
                        showProgressBar(false);
                        Timber.e("download->" + response.getException());
                        ToastUtil.showToast(getContext(), "下载失败，请重试");
                    }

                    @Override
                    public void onSuccess(Response<File> response) {
                        //响应成功
                        CommonUtil.install(getContext(), response.body());
                        if (onAppUpdateListener != null) {
                            onAppUpdateListener.onInstall();
                        }
                        dismiss();
                        showProgressBar(false);
                    }
                });
    }

    /**
     * Toggles between the progress container and the confirm button, which are never visible
     * together. Both directions reset the bar and label to 0, so a retry starts from zero.
     */
    void showProgressBar(boolean show) {
        updateProgressBarLl.setVisibility(show ? View.VISIBLE : View.GONE);
        updateProgressPb.setProgress(0);
        updateProgressTv.setText("0%");
        updateOkBtnTv.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
