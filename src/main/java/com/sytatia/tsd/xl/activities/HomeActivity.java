/*
 * Launcher screen that gates the app on consent and then on login, and afterwards shows four tabs,
 * each a WebFragment loaded from one of the Conf web addresses. onCreate continues at once when
 * consent is already stored and otherwise asks for it; if there is no login, this screen finishes
 * and the login page opens. While the user is logged in, each resume fetches the unread message
 * count for the message tab's badge. Event-bus events and page calls select tabs by code, toggle a
 * bottom mask or send the user back to login; toLogin is static so other activities reuse it.
 */
package com.sytatia.tsd.xl.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sytatia.tsd.xl.Conf;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.adapter.HomeTabAdapter.HomeTab;
import com.sytatia.tsd.xl.base.BaseEvent;
import com.sytatia.tsd.xl.base.BaseTabActivity;
import com.sytatia.tsd.xl.data.http.EasyCallback;
import com.sytatia.tsd.xl.data.http.RequestParams;
import com.sytatia.tsd.xl.data.js.TTMask;
import com.sytatia.tsd.xl.data.js.TTPop;
import com.sytatia.tsd.xl.data.response.TResponse;
import com.sytatia.tsd.xl.data.response.UnReadMsgCountResponse;
import com.sytatia.tsd.xl.dialogs.SimplePopup;
import com.sytatia.tsd.xl.fragments.WebFragment;
import com.sytatia.tsd.xl.utils.AppManager;
import com.sytatia.tsd.xl.utils.DialogUtils;
import com.sytatia.tsd.xl.utils.DoubleBackExit;
import com.sytatia.tsd.xl.utils.ToastUtil;
import com.sytatia.tsd.xl.utils.TsdCache;
import com.sytatia.tsd.xl.utils.UserManager;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher and home screen: four web tabs. On first start it asks for consent; without a ticket
 * it leaves for the login screen.
 */
public class HomeActivity extends BaseTabActivity {
    /**
     * Index of the message tab in initTabs order; the unread badge goes on this tab.
     */
    public static final int TAB_MESSAGE = 2;
    /**
     * Fragments in the order initFragment created them; tellTab looks up this list by tab
     * position.
     */
    private final List<WebFragment> fragments = new ArrayList<>();
    private MagicIndicator magicIndicator;
    private View bottomMask;

    public static void starter(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Clears the ticket, closes every page and opens the login screen.
     */
    public static void toLogin(Activity activity) {
        UserManager.getInstance().clearToken();
        AppManager.getAppManager().finishAllActivity();
        ContainerActivity.openLogin(activity);
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up before the early return below, so it is set on both the agreed path and the
        // consent path.
        bottomMask = findViewById(R.id.bottomMask);
        if (TsdCache.isAgreed()) {
            checkLogin();
            return;
        }
        DialogUtils.showArgumentsDialog(this, new SimplePopup.SimpleClickListener() {
            @Override
            public void onLeft(SimplePopup popup) {
                // Declining finishes every open page, this one included.
                AppManager.getAppManager().finishAllActivity();
            }

            @Override
            public void onRight(SimplePopup popup) {
                // Stored before checkLogin, so the dialog is not shown again on the next start.
                TsdCache.setAgreed(true);
                checkLogin();
            }
        });
    }

    private void checkLogin() {
        // Logged in means staying here; otherwise this screen finishes, so back from the login
        // page does not return to it.
        if (TsdCache.isLogin()) return;
        ContainerActivity.openLogin(this);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped when logged out, in which case onCreate has already sent the user to login.
        if (TsdCache.isLogin()) getUnReadMsgCount();
    }

    @Override
    protected int getContainerId() {
        return R.id.homeContainer;
    }

    @Override
    protected MagicIndicator getMagicIndicator() {
        // Cached on first call, so later calls skip the view lookup.
        if (magicIndicator == null) magicIndicator = findViewById(R.id.magicIndicator);
        return magicIndicator;
    }

    @Override
    protected List<HomeTab> initTabs() {
        List<HomeTab> tabs = new ArrayList<>();
        tabs.add(getTabDomain("首页", R.mipmap.xl_ic_tab_home_nor, R.mipmap.xl_ic_tab_home_sel, Conf.WEB_HOME));
        tabs.add(getTabDomain("设备", R.mipmap.xl_ic_tab_device_nor, R.mipmap.xl_ic_tab_device_sel, Conf.WEB_DEVICE));
        tabs.add(getTabDomain("消息", R.mipmap.xl_ic_tab_msg_nor, R.mipmap.xl_ic_tab_msg_sel, Conf.WEB_MESSAGE));
        tabs.add(getTabDomain("我的", R.mipmap.xl_ic_tab_mine_nor, R.mipmap.xl_ic_tab_mine_sel, Conf.WEB_MINE));
        return tabs;
    }

    @Override
    protected Fragment initFragment(int i) {
        WebFragment fragment = WebFragment.getInstance(tabList.get(i).getPath(), true);
        fragments.add(fragment);
        return fragment;
    }

    @Override
    protected boolean isLogin() {
        return TsdCache.isLogin();
    }

    @Override
    public void onTab(List<HomeTab> tabs, int position) {
        super.onTab(tabs, position);
        // Tab pages are told of a change only while the user is logged in.
        if (isLogin()) tellTab(position);
    }

    /**
     * Selects the tab of a home code (IDX/EQP/MSG/MIE); an unknown code changes nothing.
     */
    public void onTabByName(String code) {
        int index = TTPop.getHomeTab(code);
        if (index < 0) return;
        setCurrentTab(index);
        // After switching, the tab's page is told its index and path, just as onTab does for taps.
        tellTab(index);
    }

    private void tellTab(int index) {
        // Precondition: fragments holds an entry at this index.
        fragments.get(index).onTabChanged(index, tabList.get(index).getPath());
    }

    public void showBottomMask(TTMask t) {
        String position = t.getPosition();
        // Positions are compared without regard to case; a null position never matches, so the
        // mask stays hidden.
        boolean bottom = "ALL".equalsIgnoreCase(position) || "BOTTOM".equalsIgnoreCase(position);
        // Example: show=true with position "top" hides the mask, and show=true with "bottom" shows
        // it.
        bottomMask.setVisibility(t.isShow() && bottom ? View.VISIBLE : View.GONE);
    }

    private void getUnReadMsgCount() {
        postJson(new RequestParams("/v1/message/unread-count"), new EasyCallback() {
            @Override
            protected void onYes(TResponse data) {
                // Example: a count of 5 shows "5", 150 shows "99+", and 0 or less hides the badge.
                int count = ((UnReadMsgCountResponse) data).getData().getCount();
                if (count > 0) {
                    showMsg(TAB_MESSAGE, count > 99 ? "99+" : String.valueOf(count));
                } else {
                    hideMsg(TAB_MESSAGE);
                }
            }

            // Errors are ignored, so the badge keeps its previous state.
            @Override
            protected void onNo(int code, String msg) {
            }

            @Override
            protected Class classOf() {
                return UnReadMsgCountResponse.class;
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseEvent event) {
        // Event 1103 carries a tab code as its value; event 1102 clears the login and returns to
        // the login page.
        if (event.getEvent() == 1103) {
            onTabByName((String) event.getValue());
        } else if (event.getEvent() == 1102) {
            toLogin(this);
        }
    }

    @Override
    public void onBackPressed() {
        // intercept shows a toast without exiting; exit finishes every page.
        DoubleBackExit.exitApp(new DoubleBackExit.ExitListener() {
            @Override
            public void intercept() {
                ToastUtil.showToast(HomeActivity.this, "再按一次退出" + getString(R.string.app_name));
            }

            @Override
            public void exit() {
                AppManager.getAppManager().finishAllActivity();
            }
        });
    }
}
