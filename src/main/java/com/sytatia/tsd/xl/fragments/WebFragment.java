/*
 * Hosts a web page in a fragment through AgentWeb and links it to native UI through a JavaScript
 * bridge named "TT" (an AbsJSApi wrapped in AndroidInterface): title bar, pull-to-refresh,
 * skeleton loading screen, top and bottom masks, and file downloads. The arguments read in
 * onCreate decide the chrome: home pages hide the title and status bar and allow pull-to-refresh,
 * while hasNavMore pages show a skeleton instead of a progress bar and finish the activity on
 * back. The web view and api are built only in onLazyLoad, so they stay null until then and most
 * callbacks check for that. Visibility changes pause and resume the web view and send queued pop
 * callbacks into JavaScript. A tab change stored by onTabChanged is replayed once the main frame
 * is shown.
 */
package com.sytatia.tsd.xl.fragments;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.download.library.DownloadImpl;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.lxj.xpopup.XPopup;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.activities.HomeActivity;
import com.sytatia.tsd.xl.base.BaseEvent;
import com.sytatia.tsd.xl.base.BaseFragment;
import com.sytatia.tsd.xl.data.js.TTMask;
import com.sytatia.tsd.xl.data.js.TTPop;
import com.sytatia.tsd.xl.data.js.TTPopCallbackResult;
import com.sytatia.tsd.xl.data.js.TTWindow;
import com.sytatia.tsd.xl.dialogs.TTNavMorePopup;
import com.sytatia.tsd.xl.hybrid.AbsJSApi;
import com.sytatia.tsd.xl.hybrid.AndroidInterface;
import com.sytatia.tsd.xl.hybrid.FragmentKeyDown;
import com.sytatia.tsd.xl.utils.AndroidBug5497Workaround;
import com.sytatia.tsd.xl.utils.AppManager;
import com.sytatia.tsd.xl.utils.CommonUtil;
import com.sytatia.tsd.xl.utils.TTPopCallbackManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class WebFragment extends BaseFragment implements FragmentKeyDown, OnTitleBarListener, SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.titleCloseIv)
    View titleCloseIv;
    @BindView(R.id.statusBarView)
    LinearLayout statusBarView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.pageLoading)
    LinearLayout pageLoading;
    @BindView(R.id.topMask)
    View topMask;

    protected String url;
    /**
     * Defaults to true when the arguments lack "isHome", which is always the case for instances
     * made by getInstance.
     */
    private boolean isHome;
    /**
     * Built lazily by showLoading, and only on hasNavMore pages, so it stays null on other pages.
     */
    private SkeletonScreen skeletonScreen;
    protected AgentWeb mAgentWeb;
    private AbsJSApi api;
    String pushArgs;
    boolean hasNavMore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null, so the fragment must be created with arguments
        // (getInstance sets them). The fields are read before super.onCreate so they are ready for
        // any later callback.
        isHome = getArguments().getBoolean("isHome", true);
        url = getArguments().getString("url");
        pushArgs = getArguments().getString("pushArgs", "");
        hasNavMore = getArguments().getBoolean("hasNavMore");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_web);
        AndroidBug5497Workaround.assistActivity(context);
        Timber.i("pushArgs:" + pushArgs);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.tt_base));
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh is only possible on home pages.
        refreshLayout.setEnabled(isHome);
        // Lets the refresh gesture start only when the web page is scrolled to its top. For
        // example, scrollY 0 returns false and a pull starts a refresh, while scrollY 120 returns
        // true and the web view scrolls instead. Before mAgentWeb exists it also returns false.
        refreshLayout.setOnChildScrollUpCallback((parent, child) -> {
            if (mAgentWeb == null) return false;
            float webViewScrollY = mAgentWeb.getWebCreator().getWebView().getScrollY();
            Timber.i("setOnChildScrollUpCallback:" + webViewScrollY);
            return webViewScrollY > 0;
        });
        // Home pages get no back icon and a hidden title bar. The title text is filled in later by
        // onReceivedTitle.
        titleBar.setOnTitleBarListener(this)
                .setTitle("")
                .setLeftIcon(isHome ? null : getResources().getDrawable(R.mipmap.xl_ic_back))
                .setVisibility(isHome ? View.GONE : View.VISIBLE);
        statusBarView.setVisibility(isHome ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean immersionBarEnabled() {
        // The immersion bar is only set up on non-home pages, the only ones where statusBarView is
        // visible.
        return !isHome;
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarView(statusBarView)
                .navigationBarColor(R.color.white)
                .navigationBarDarkIcon(true)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    protected void onLazyLoad() {
        super.onLazyLoad();
        // Splits each mask request from the page into the top mask owned by this fragment and the
        // bottom mask owned by the host activity.
        api = new AbsJSApi(context) {
            @Override
            public void showMask(TTMask t) {
                showTopMask(t);
                showBottomMask(t);
            }
        };
        AgentWeb.IndicatorBuilder indicatorBuilder = AgentWeb.with(this)
                .setAgentWebParent(refreshLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // hasNavMore pages drop the progress indicator because showLoading covers loading with a
        // skeleton. Other pages get a default indicator in the theme colour.
        indicatorBuilder = hasNavMore ? indicatorBuilder.closeIndicator() : indicatorBuilder
                .useDefaultIndicator(getResources().getColor(R.color.tt_base));
        // Builds the web view inside refreshLayout, registers the "TT" bridge and the clients,
        // then go(url) starts loading the page.
        mAgentWeb = indicatorBuilder
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //严格模式
                .setWebChromeClient(getWebChromeClient())
                .setWebViewClient(getWebViewClient())
                .addJavascriptInterface("TT", new AndroidInterface(api))
                .setAgentWebUIController(getAgentWebUIController())
                .setPermissionInterceptor(getPermissionInterceptor())
                .setMainFrameErrorView(R.layout.page_error, R.id.reloadTv)
                .setAgentWebWebSettings(getAgentSettings())//AgentWebSettings
                .createAgentWeb()
                .ready()
                .go(url);
        // skeletonScreen may still be null here. showLoading hands the instance to api when it
        // first creates it.
        if (mAgentWeb != null) {
            // Every download link is passed to downloadFile. The lambda's url parameter hides the
            // field.
            mAgentWeb.getWebCreator().getWebView().setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> downloadFile(url));
            api.setAgentWeb(mAgentWeb).setPushArg(pushArgs).setTitleBar(titleBar, hasNavMore)
                    .setSwipeRefresh(refreshLayout).setStatusBarView(statusBarView).setSkeletonScreen(skeletonScreen);
            // The listener resumes the web lifecycle each time the web view reports a new picture.
            mAgentWeb.getWebCreator().getWebView().setPictureListener(getPictureListener());
        }

    }

    /**
     * Returns null here, so no interceptor is handed to the builder. Subclasses can override it to
     * supply one.
     */
    protected PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    public AbsAgentWebSettings getAgentSettings() {
        return new AbsAgentWebSettings() {
            @Override
            protected void bindAgentWebSupport(AgentWeb agentWeb) {

            }

            @Override
            public IAgentWebSettings toSetting(WebView webView) {
                IAgentWebSettings webSetting = super.toSetting(webView);
                // Fixes text zoom at 100 so the system font size does not rescale pages. Appends
                // the app's own agent string to the default one, with a space between them.
                webSetting.getWebSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
                webSetting.getWebSettings().setTextZoom(100);
                String ua = webSetting.getWebSettings().getUserAgentString();
                webSetting.getWebSettings().setUserAgentString(ua + " " + CommonUtil.ctxUA(context));
                webSetting.getWebSettings().setBlockNetworkImage(false);//允许从网络加载图片
                webSetting.getWebSettings().setAppCacheEnabled(true);//开启应用程序缓存
                webSetting.getWebSettings().setDatabaseEnabled(true);
                webSetting.getWebSettings().setDomStorageEnabled(true);
                // setMixedContentMode exists only from API 21, so older devices keep their
                // default.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webSetting.getWebSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
                return webSetting;
            }
        };
    }

    public AgentWebUIControllerImplBase getAgentWebUIController() {
        return new AgentWebUIControllerImplBase() {
            @Override
            public void onLoading(String message) {
                super.onLoading(message);
            }

            // Hides the skeleton so the page_error layout, whose reloadTv retries the load, is not
            // covered.
            @Override
            public void onMainFrameError(WebView view, int errorCode, String description, String failingUrl) {
                super.onMainFrameError(view, errorCode, description, failingUrl);
                Timber.i("onMainFrameError:" + errorCode + ";description=" + failingUrl);
                if (skeletonScreen != null)
                    skeletonScreen.hide();

            }

            // On plain pages the close icon appears only when the web view has history to go back
            // to. On hasNavMore pages it stops the refresh spinner and replays any pending tab
            // path.
            @Override
            public void onShowMainFrame() {
                Timber.i("onShowMainFrame:" + url);
                super.onShowMainFrame();
                if (!hasNavMore) {
                    boolean canBack = mAgentWeb != null && mAgentWeb.getWebCreator().getWebView().canGoBack();
                    titleCloseIv.setVisibility(canBack ? View.VISIBLE : View.GONE);
                } else {
                    if (refreshLayout != null)
                        refreshLayout.setRefreshing(false);
                    updateTabIndexByTabPath();
                }
            }
        };
    }

    /**
     * 首次加载必须等页面加载完成后跳转
     */
    protected void updateTabIndexByTabPath() {
        // Runs only when onTabChanged left a non-empty path. After 500 ms on the main looper it
        // forwards the path to api and clears it, so each stored path is replayed once.
        // TextUtils.isEmpty also treats the initial null as empty.
        if (!TextUtils.isEmpty(tabIndexPath))
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (api != null)
                    api.onTabChanged(tabIndexPath);
                tabIndexPath = "";
            }, 500);
    }

    protected WebChromeClient getWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Titles that are empty or rejected by filter leave the current title bar text
                // unchanged.
                if (TextUtils.isEmpty(title) || filter(title)) {
                    return;
                }
                titleBar.setTitle(title);
            }
        };
    }

    protected boolean filter(String title) {
        return title.contains("网页") || title.contains("http") || title.contains("页面未找到");
    }

    /**
     * Returns at once on pages without nav-more. The first call binds a skeleton over pageLoading,
     * using the main layout on home pages, and passes it to api. Later calls only show the
     * existing skeleton again. It is hidden in onMainFrameError and through api.
     */
    @Override
    protected void showLoading() {
        if (!hasNavMore)
            return;
        if (skeletonScreen == null) {
            skeletonScreen = Skeleton.bind(pageLoading)
                    .load(isHome ? R.layout.page_loading_main : R.layout.page_loading)
                    .duration(1000)
                    .color(R.color.white)
                    .angle(20)
                    .show();
            if (api != null)
                api.setSkeletonScreen(skeletonScreen);
        } else
            skeletonScreen.show();
    }

    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Updates the close icon before each navigation, using the history as it stands at
                // that moment.
                if (!hasNavMore) {
                    boolean canBack = mAgentWeb != null && mAgentWeb.getWebCreator().getWebView().canGoBack();
                    titleCloseIv.setVisibility(canBack ? View.VISIBLE : View.GONE);
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Called on every page start, so each navigation on a hasNavMore page shows the
                // skeleton again.
                showLoading();
                super.onPageStarted(view, url, favicon);
                Timber.i("WebViewClient:onPageStarted:" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Timber.i("WebViewClient:onPageFinished:" + url);
            }


            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                Timber.i("WebViewClient:onReceivedError:" + request.getUrl());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Timber.i("WebViewClient:onLoadResource:" + url);
            }


        };
    }

    public static WebFragment getInstance(String url) {
        // Creates a page without nav-more.
        return getInstance(url, false);
    }

    /**
     * Only "url" and "hasNavMore" are set, so isHome falls back to true and pushArgs to "".
     */
    public static WebFragment getInstance(String url, boolean hasNavMore) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putBoolean("hasNavMore", hasNavMore);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onVisible() {
        // Resumes the web view before the base callback. If pop callbacks are queued, they are
        // handled 500 ms later on the main looper.
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onResume(); //恢复
        super.onVisible();
        if (!TTPopCallbackManager.getInstance().isEmpty())
            new Handler(Looper.getMainLooper()).postDelayed(this::handlePopCallback, 500);
    }

    @Override
    public void onInvisible() {
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onPause(); //暂停
        super.onInvisible();
    }

    @Override
    public void onDestroyView() {
        // Destroys the web view together with the view hierarchy. A later onLazyLoad would build a
        // new one.
        if (mAgentWeb != null)
            mAgentWeb.getWebLifeCycle().onDestroy();
        Log.e("wlj", "onDestroyView");
        super.onDestroyView();
    }


    @Override
    public boolean onFragmentKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb handles the key first, for example stepping back in web history. If it does not
        // consume the key, the host activity is finished and false is returned.
        if (mAgentWeb != null)
            if (mAgentWeb.handleKeyEvent(keyCode, event)) {
                return true;
            }
        context.finish();
        return false;
    }

    @Override
    public void onLeftClick(View v) {
        // Home pages have no back icon, so a left click does nothing there.
        if (!isHome)
            context.onBackPressed();
    }

    @Override
    public void onTitleClick(View v) {

    }

    @Override
    public void onRightClick(View v) {
        if (titleBar != null) {
            // The options and the popup title come from tags stored on the title bar views. An
            // empty or missing list makes the click do nothing. A single option runs its
            // JavaScript at once, and two or more open the popup.
            List<TTWindow.NavMoreOpt> opt = (List<TTWindow.NavMoreOpt>) titleBar.getRightView().getTag();
            String moreTitle = (String) titleBar.getTitleView().getTag();
            if (opt == null || opt.size() == 0) return;
            boolean single = opt.size() == 1;
            if (single) //单独一个就直接运行jsfnc
                api.onTitleRight(opt.get(0));
            else
                this.showNormalMore(moreTitle, opt);
        }
    }

    /**
     * Four codes (IDX, MIE, EQP, MSG) return to the home activity. REFRESH reloads the fragment's
     * original url rather than the current page. Every other code is handed to the page through
     * api.onTitleRight.
     */
    protected void showNormalMore(String moreTitle, List<TTWindow.NavMoreOpt> opt) {
        new XPopup.Builder(context)
                .enableDrag(false)
                .asCustom(new TTNavMorePopup(context)
                        .setTitle(moreTitle)
                        .setData(opt)
                        .setOnItemClickListener((adapter, view, position) -> {
                            TTWindow.NavMoreOpt item = opt.get(position);
                            switch (item.getCbFunc()) {
                                case "IDX"://主页
                                case "MIE"://我的
                                case "EQP"://设备
                                case "MSG"://消息
                                    this.goHome(item);
                                    break;
                                case "REFRESH": //刷新
                                    mAgentWeb.getWebCreator().getWebView().loadUrl(url);
                                    break;
                                default:
                                    api.onTitleRight(item);
                            }
                        }))
                .show();
    }

    /**
     * Finishes every activity except HomeActivity. Event 1103 carrying the option's code is posted
     * 400 ms later on the main looper, after the finish calls.
     */
    private void goHome(TTWindow.NavMoreOpt item) {
        AppManager.getAppManager().finishAllActivityWithout(HomeActivity.class);
        new Handler(Looper.getMainLooper()).postDelayed(() -> EventBus.getDefault().post(new BaseEvent(1103, item.getCbFunc())), 400);
    }

    public AbsJSApi getJsApi() {
        return api;
    }

    int tabIndex;
    /**
     * Tab path waiting to be replayed after the next main frame. It is cleared to "" once sent.
     */
    String tabIndexPath;

    /**
     * Forwards the path at once if api exists. It also keeps the path so that on hasNavMore pages
     * updateTabIndexByTabPath sends it again after the page is shown, which covers changes made
     * before the first load finished.
     */
    public void onTabChanged(int tabIndex, String path) {
        this.tabIndex = tabIndex;
        this.tabIndexPath = path;
        Timber.i("onTabChanged:api=" + api + ";tabIndex:" + tabIndex + ";path:" + path);
        if (api != null)
            api.onTabChanged(path);
    }

    @Override
    public void onRefresh() {
        // Until api exists and reports done, a pull reloads the web view. After that the page
        // handles the refresh through api.onRefresh, and the web lifecycle is resumed.
        if (api == null || !api.getDone()) {
            if (mAgentWeb != null)
                mAgentWeb.getWebCreator().getWebView().reload();
        } else {
            if (api != null)
                api.onRefresh();
            if (mAgentWeb != null)
                mAgentWeb.getWebLifeCycle().onResume();
        }
    }

    /**
     * Needs a non-null api. For each queued pop, it calls the result's JavaScript function with
     * its argument, if a result is present. If goHome is set and the host is HomeActivity, it
     * switches to that named tab. The whole queue is cleared afterwards, so each entry runs once.
     */
    public void handlePopCallback() {
        List<TTPop> ttPopCallbacks = TTPopCallbackManager.getInstance().getList();
        for (TTPop ttPop : ttPopCallbacks) {
            boolean goHome = !TextUtils.isEmpty(ttPop.getGoHome());
            if (ttPop != null && ttPop.getCallbackResult() != null) {
                TTPopCallbackResult result = ttPop.getCallbackResult();
                api.callJs(result.getFnc(), result.getArg());
            }
            if (goHome) //跳转到指定Tab
                if (context instanceof HomeActivity)
                    ((HomeActivity) context).onTabByName(ttPop.getGoHome());
        }
        TTPopCallbackManager.getInstance().clear();
    }

    protected WebView.PictureListener getPictureListener() {
        return (view, picture) -> {
            Timber.i("PictureListener:触发");
            if (mAgentWeb != null)
                mAgentWeb.getWebLifeCycle().onResume();
        };
    }

    public void showTopMask(TTMask t) {
        String position = t.getPosition();
        // The position is matched ignoring case. For example, show=true with "bottom" hides the
        // top mask, while show=true with "top" or "all" shows it.
        boolean top = ("ALL".equalsIgnoreCase(position) || "TOP".equalsIgnoreCase(position));
        boolean visible = t.isShow() && top;
        topMask.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showBottomMask(TTMask t) {
        // Does nothing when the host is not HomeActivity.
        if (context instanceof HomeActivity)
            ((HomeActivity) context).showBottomMask(t);
    }

    /**
     * 返回按钮
     */
    public void onBackPressed() {
        // hasNavMore pages finish straight away. Other pages step back through web history first
        // and finish only when there is none left.
        if (hasNavMore)
            context.finish();
        else if (mAgentWeb != null && mAgentWeb.getWebCreator().getWebView().canGoBack())
            mAgentWeb.getWebCreator().getWebView().goBack();
        else
            context.finish();
    }

    @OnClick(R.id.titleCloseIv)
    void onViewClicked(View view) {
        // The close icon finishes the host activity, whatever the web history.
        if (view.getId() == R.id.titleCloseIv) {
            context.finish();
        }
    }

    /**
     * True for plain pages, i.e. those opened without nav-more.
     */
    public boolean isWeb() {
        return !hasNavMore;
    }

    public void downloadFile(String url) {
        // Uses the application context and enqueues the url with the download indicator turned on.
        DownloadImpl.getInstance(context.getApplicationContext())
                .with(url)
                .setEnableIndicator(true)
                .autoOpenIgnoreMD5()
                .enqueue();
    }
}
