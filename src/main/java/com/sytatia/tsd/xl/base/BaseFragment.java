/*
 * Base for fragments hosted in a BaseActivity. Subclasses build their view through setContentView,
 * and the lifecycle and visibility callbacks are forwarded to a FragmentProxy. onLazyLoad runs
 * once per isLazyLoaded reset, after the view exists and onVisible has fired. Network helpers tag
 * requests with the fragment so onDestroyView can cancel them, and the loading helpers reuse the
 * host activity's popup.
 */
package com.sytatia.tsd.xl.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.sytatia.tsd.xl.data.http.EasyCallback;
import com.sytatia.tsd.xl.data.http.RequestParams;
import com.sytatia.tsd.xl.utils.AppManager;
import com.sytatia.tsd.xl.utils.gson.GTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Base for all fragments. Subclasses must call setContentView inside onCreateView(Bundle). That
 * call binds views and registers with EventBus and AppManager, and onDestroyView undoes all three
 * and cancels the requests sent through post/postJson.
 */
public abstract class BaseFragment extends Fragment implements FragmentOwner {

    public BaseActivity context;
    private LayoutInflater inflater;
    private ViewGroup container;
    private Unbinder unbinder;
    private View contentView;
    private boolean isUserVisible;
    private boolean isPrepared;
    public BaseFragment() {
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Context context) {
        // Casts the host, so attaching to any activity that is not a BaseActivity throws
        // ClassCastException; the cast host backs getContext and the loading helpers.
        this.context = (BaseActivity) context;
        super.onAttach(context);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved before the subclass hook runs, because setContentView(int) inflates against them;
        // if the hook never sets a view, the Fragment default result is returned.
        this.inflater = inflater;
        this.container = container;
        onCreateView(savedInstanceState);
        return contentView == null ? super.onCreateView(inflater, container, savedInstanceState) : contentView;
    }

    @Override
    public BaseActivity getContext() {
        return context;
    }

    protected abstract void onCreateView(Bundle savedInstanceState);

    public void setContentView(@LayoutRes int layoutResID) {
        setContentView(inflater.inflate(layoutResID, container, false));
    }

    /**
     * Call this once per view creation: a second call would register the same fragment with
     * EventBus again, which EventBus rejects.
     */
    public void setContentView(View contentView) {
        this.contentView = contentView;
        unbinder = ButterKnife.bind(this, contentView);
        EventBus.getDefault().register(this);
        AppManager.getAppManager().addFragment(this);
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) unbinder.unbind();
        EventBus.getDefault().unregister(this);
        AppManager.getAppManager().removeFragment(this);
        // Matches tag(this) in the post methods, so pending callbacks do not run against a gone view.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    //**************************Fragment提示性回调方法*****************************************
    private boolean isLazyLoaded;

    /**
     * The empty subscriber lets EventBus.register accept this class; subclasses override it to
     * handle events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event){

    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This override and the lifecycle overrides below call super first and then the proxy,
        // which is created with this fragment at construction, so it exists before any callback
        // arrives.
        fragmentProxy.setUserVisibleHint();
    }


    /**
     * 生命周期回调交由代理分发
     */
    private FragmentProxy fragmentProxy = new FragmentProxy(this);

    @Override
    public void initImmersionBar() {

    }

    @Override
    public boolean immersionBarEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentProxy.onCreate();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fragmentProxy.onActivityCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        fragmentProxy.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        fragmentProxy.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        fragmentProxy.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        fragmentProxy.onHiddenChanged(hidden);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        fragmentProxy.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLazyBeforeView() {
    }

    @Override
    public void onLazyAfterView() {
    }

    /**
     * Marks the fragment visible and tries the lazy load; if the view is not created yet, nothing
     * loads until onVisible fires again after onViewCreated.
     */
    @Override
    public void onVisible() {
        isUserVisible = true;
        lazyLoaded();
    }

    @Override
    public void onInvisible() {
    }

    public boolean getLazyLoaded() {
        return isLazyLoaded;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set once the view exists, which is one of the three conditions that lazyLoaded checks.
        isPrepared = true;
    }

    private void lazyLoaded() {
        // Runs onLazyLoad only when the fragment is visible, prepared and not yet loaded. Example:
        // an onVisible that comes before onViewCreated returns early; a later onVisible after
        // onViewCreated loads once and sets isLazyLoaded, so further onVisible calls do nothing.
        if (!isUserVisible || !isPrepared || isLazyLoaded) return;
        onLazyLoad();
        isLazyLoaded = true;
    }

    protected void onLazyLoad() {
    }

    /**
     * Passing false lets the next onVisible run onLazyLoad again, for example to force a reload.
     */
    public void setLazyLoaded(boolean lazyLoaded) {
        isLazyLoaded = lazyLoaded;
    }


    public void post(RequestParams params, EasyCallback callback) {
        // Logs the form parameters as JSON before the request is sent.
        Timber.i(GTool.get().toJson(params.getParams()));
        OkGo.<String>post(params.getUrl()).params(params.getParams())
                .tag(this).execute(callback);
    }

    public void postJson(RequestParams params, EasyCallback callback) {
        OkGo.<String>post(params.getUrl()).upJson(GTool.get().toJson(params.getJsonParams()))
                .tag(this).execute(callback);
    }



    public void postJson(RequestParams params, StringCallback callback) {
        OkGo.<String>post(params.getUrl()).upJson(GTool.get().toJson(params.getJsonParams()))
                .tag(this).execute(callback);
    }

    protected void showLoading(String msg) {
        // Uses the host activity's popup, so these helpers need the fragment to be attached.
        context.showLoading(msg);
    }
    protected void showLoading() {
        context.showLoading();
    }

    protected void hideLoading() {
        context.hideLoading();
    }
}
