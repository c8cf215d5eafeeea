/*
 * Base for the app's activities: onCreate inflates the subclass layout, binds views, optionally
 * applies an immersive status bar, registers with AppManager and builds a loading popup that
 * showLoading and hideLoading reuse. EventBus delivery is limited to the started state. Requests
 * sent through post and postJson are tagged with the activity, so onDestroy can cancel them when
 * it unbinds views and leaves AppManager. getResources forces a default configuration on every
 * lookup.
 */
package com.sytatia.tsd.xl.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.data.http.EasyCallback;
import com.sytatia.tsd.xl.data.http.RequestParams;
import com.sytatia.tsd.xl.dialogs.LoadingDialog;
import com.sytatia.tsd.xl.dialogs.SimplePopup;
import com.sytatia.tsd.xl.utils.AppManager;
import com.sytatia.tsd.xl.utils.gson.GTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends FragmentActivity {
    Unbinder unbinder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, which looks up the annotated views in
        // it, so getContentView must return a valid layout id.
        setContentView(getContentView());
        unbinder = ButterKnife.bind(this);
        if (immersionBarEnabled()) {
            initImmersionBar();
        }
        AppManager.getAppManager().addActivity(this);

        // Built once per activity, with outside taps and Back both ignored, so the popup closes
        // only through hideLoading.
        mLoadingView = (LoadingDialog) new XPopup.Builder(this)
                .hasShadowBg(false)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(new LoadingDialog(this));
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so events posted while the activity is
        // stopped are not delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        // Cancels every request sent with tag(this) from the post methods, so their callbacks do
        // not run after destruction.
        OkGo.getInstance().cancelTag(this);
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    protected abstract int getContentView();

    /**
     * Subclasses return false to skip initImmersionBar in onCreate.
     */
    public boolean immersionBarEnabled() {
        return true;
    }


    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarAlpha(0f)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .init();
    }


    /**
     * Sends the params as a form body, tagged with this activity so onDestroy can cancel the
     * request.
     */
    public void post(RequestParams params, EasyCallback callback) {
        OkGo.<String>post(params.getUrl()).params(params.getParams())
                .tag(this).execute(callback);

    }

    /**
     * Serialises getJsonParams with the shared Gson wrapper and sends it as the JSON request body;
     * the overload below differs only in taking a plain StringCallback.
     */
    public void postJson(RequestParams params, EasyCallback callback) {
        OkGo.<String>post(params.getUrl()).upJson(GTool.get().toJson(params.getJsonParams()))
                .tag(this).execute(callback);
    }
    public void postJson(RequestParams params, StringCallback callback) {
        OkGo.<String>post(params.getUrl()).upJson(GTool.get().toJson(params.getJsonParams()))
                .tag(this).execute(callback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {

    }


    protected LoadingDialog mLoadingView;
    private SimplePopup mPermissionPop;

    public void showLoading(String msg) {
        // The null check covers calls made before onCreate has built the popup.
        if (mLoadingView != null) {
            mLoadingView.show(msg);
        }
    }

    public void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.show("请稍后…");
        }
    }

    public void hideLoading() {
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    /**
     * Each call resets the configuration to defaults, so the font scale goes back to 1.0 and the
     * system font-size setting does not resize text.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();

        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    protected BaseActivity getActivity(){
        return this;
    }
}
