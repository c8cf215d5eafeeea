/*
 * Checks the signed-in home screen: its four bottom tabs, the unread badge on the third tab, a
 * ticket the server rejects, and leaving with two back presses. The helpers reach into the
 * magicIndicator tree. Its first child is the navigator, whose first child holds one
 * TabPagerTitleView per tab. In each tab, child 0 is a LinearLayout whose child 1 is the title,
 * and child 1 is the badge. assertShown links the title colour, the visible WebFragment and
 * getCurrentTab for one index. Each test marks a number as signed in before HomeActivity starts.
 */
package com.sytatia.tsd.xl.activities;

import static com.sytatia.tsd.xl.AppRule.SERVER;
import static com.sytatia.tsd.xl.AppRule.toast;
import static com.sytatia.tsd.xl.AppRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sytatia.tsd.xl.AppRule;
import com.sytatia.tsd.xl.Conf;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.base.BaseEvent;
import com.sytatia.tsd.xl.fragments.WebFragment;
import com.sytatia.tsd.xl.utils.UserManager;
import com.sytatia.tsd.xl.views.pager.TabPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    @Rule
    public final AppRule app = new AppRule();

    /**
     * Index i runs 0 to 3 in the order of the titles in tabsSwitchPageIconAndColour; a wrong index
     * or a changed layout fails with a ClassCastException or a NullPointerException instead of an
     * assertion.
     */
    private static TabPagerTitleView tab(HomeActivity home, int i) {
        ViewGroup navigator = (ViewGroup) ((ViewGroup) home.findViewById(R.id.magicIndicator)).getChildAt(0);
        return (TabPagerTitleView) ((ViewGroup) navigator.getChildAt(0)).getChildAt(i);
    }

    private static int titleColor(HomeActivity home, int i) {
        LinearLayout content = (LinearLayout) tab(home, i).getChildAt(0);
        return ((TextView) content.getChildAt(1)).getCurrentTextColor();
    }

    private static View badge(HomeActivity home, int i) {
        return tab(home, i).getChildAt(1);
    }

    /**
     * The pages array must keep tab order, so index 2 expects the WebFragment whose url is
     * Conf.WEB_MESSAGE to be the only one shown.
     */
    private static void assertShown(HomeActivity home, int index) {
        String[] pages = {Conf.WEB_HOME, Conf.WEB_DEVICE, Conf.WEB_MESSAGE, Conf.WEB_MINE};
        int base = home.getColor(R.color.tt_base);
        List<Fragment> fragments = home.getSupportFragmentManager().getFragments();
        for (int i = 0; i < 4; i++) {
            // Comparing booleans makes both directions count: the chosen tab must use tt_base, and
            // every other tab must not.
            assertEquals("tab " + i, i == index, titleColor(home, i) == base);
        }
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof WebFragment)) continue;
            // A fragment that is not yet added counts as not shown, so pages never opened still
            // pass for the other tabs.
            boolean shown = fragment.isAdded() && !fragment.isHidden();
            String url = fragment.getArguments().getString("url");
            assertEquals(url, url.equals(pages[index]), shown);
        }
        assertEquals(index, home.getCurrentTab());
    }

    @Test
    public void tabsSwitchPageIconAndColour() {
        app.signedIn("13900000010");
        HomeActivity home = app.start(HomeActivity.class, null);
        String[] titles = {"首页", "设备", "消息", "我的"};
        for (int i = 0; i < 4; i++) {
            LinearLayout content = (LinearLayout) tab(home, i).getChildAt(0);
            assertEquals(titles[i], ((TextView) content.getChildAt(1)).getText().toString());
        }
        assertShown(home, 0);

        tab(home, 2).performClick();
        AppRule.idle();
        assertShown(home, 2);

        // A BaseEvent with code 1103 and "MIE" should select tab 3.
        EventBus.getDefault().post(new BaseEvent(1103, "MIE"));
        AppRule.idle();
        assertShown(home, 3);

        // A 1103 event with a name that is not handled must leave the current tab, 3, in place.
        EventBus.getDefault().post(new BaseEvent(1103, "NOPE"));
        AppRule.idle();
        assertShown(home, 3);
    }

    @Test
    public void unreadBadgeFollowsTheServersCount() {
        String mobile = "13900000011";
        app.signedIn(mobile);
        // The count is set before start, so the badge text is expected to equal it exactly: 5
        // shows as "5".
        SERVER.unread.put(mobile, 5);
        HomeActivity home = app.start(HomeActivity.class, null);
        waitFor("the badge", () -> badge(home, 2).getVisibility() == View.VISIBLE);
        assertEquals("5", ((TextView) badge(home, 2)).getText().toString());

        SERVER.unread.put(mobile, 0);
        // Pausing and resuming is relied on to fetch the count again; with 0 the badge must end
        // GONE, not just empty.
        app.controller(home).pause().resume();
        waitFor("the badge to go", () -> badge(home, 2).getVisibility() == View.GONE);
    }

    @Test
    public void unknownTicketIsExpiredByTheServer() {
        app.signedIn("13900000013");
        // Replaces the ticket with one the server does not know. The server expires it,
        // HomeActivity finishes, the token is cleared and a login ContainerActivity is started.
        UserManager.getInstance().setToken("forged");
        HomeActivity home = app.start(HomeActivity.class, null);
        waitFor("logout", home::isFinishing);
        assertNull(UserManager.getInstance().getToken());
        app.startNext(ContainerActivity.class);
    }

    @Test
    public void backTwiceLeaves() {
        app.signedIn("13900000014");
        HomeActivity home = app.start(HomeActivity.class, null);
        // The first back press only shows the toast and keeps the activity; the second one
        // finishes it.
        home.onBackPressed();
        assertEquals("再按一次退出天时达", toast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
