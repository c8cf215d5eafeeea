/*
 * Base for tabbed activities: after BaseActivity's setup, it builds a tab bar from initTabs,
 * creates one fragment per tab through initFragment, and shows tab 0. Tab taps call onTab, which
 * checks isLogin before moving the indicator and switching fragments. Fragments are added to
 * getContainerId on first selection and are shown or hidden after that, never replaced.
 */
package com.sytatia.tsd.xl.base;

import android.os.Bundle;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.adapter.HomeTabAdapter;
import com.sytatia.tsd.xl.adapter.HomeTabAdapter.HomeTab;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public abstract class BaseTabActivity extends BaseActivity implements HomeTabAdapter.OnTabClickListener {
    protected List<HomeTab> tabList;
    List<Fragment> mFragments;
    HomeTabAdapter homeTabAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super sets the layout and binds the views, so getMagicIndicator can be used below.
        super.onCreate(savedInstanceState);

        tabList = initTabs();
        mFragments = new ArrayList<>();

        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(true);
        homeTabAdapter = new HomeTabAdapter(tabList, this);
        commonNavigator.setAdapter(homeTabAdapter);
        getMagicIndicator().setNavigator(commonNavigator);
        initFragments();
    }
    protected void initFragments(){
        // initTabs must return at least one tab, because switchPages(0) reads the first fragment.
        for (int i = 0; i < tabList.size(); i++) {
            mFragments.add(initFragment(i));
        }
        switchPages(0);
    }

    /**
     * Hides every other added fragment and shows the target, adding it on first use. Example: with
     * three tabs and i = 2 the first time, tabs 0 and 1 are hidden if added and tab 2 is added.
     * The commit is synchronous and tolerates a saved state.
     */
    private void switchPages(int i) {
        currentTab = i;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        int size = mFragments.size();
        for (int offset = 0; offset < size; offset++) {
            // hide背景fragment
            Fragment fragment;
            if (offset != i) {
                fragment = mFragments.get(offset);
                if (fragment.isAdded()) {
                    ft.hide(fragment);
                }
            }
        }
        // show目标fragment
        Fragment fragment = mFragments.get(i);
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(getContainerId(), fragment);
        }
        ft.commitNowAllowingStateLoss();
    }

    protected abstract int getContainerId();

    protected abstract MagicIndicator getMagicIndicator();

    protected abstract List<HomeTab> initTabs();

    protected abstract Fragment initFragment(int i);

    @Override
    public void onTab(List<HomeTab> tabs, int position) {
        // When isLogin returns false, the current tab stays unchanged.
        if (!isLogin()) return;
        getMagicIndicator().onPageSelected(position);
        switchPages(position);
    }

    int currentTab;

    /**
     * Unlike onTab, this switches tabs without the isLogin check.
     */
    public void setCurrentTab(int i) {
        currentTab = i;
        getMagicIndicator().onPageSelected(i);
        switchPages(i);
    }

    protected boolean isLogin() {
        return true;
    }

    @Override
    public void onDoubleTab(List<HomeTab> tabs, int position) {

    }

    public void showMsg(int index, String msg) {
        if (homeTabAdapter != null)
            homeTabAdapter.showMsg(index, msg);
    }

    public void hideMsg(int index) {
        if (homeTabAdapter != null)
            homeTabAdapter.hideMsg(index);
    }


    /**
     * The selected and unselected text colours are fixed; the two drawables are stored as given.
     */
    protected HomeTab getTabDomain(String title, @DrawableRes int unResId, @DrawableRes int resId, String path) {
        HomeTab tab = new HomeTab();
        tab.setTitle(title);
        tab.setResId(resId);
        tab.setUnResId(unResId);
        tab.setTextColor(R.color.tt_base);
        tab.setUnTextColor(R.color.tt_text);
        tab.setPath(path);
        return tab;

    }

    public int getCurrentTab() {
        return currentTab;
    }
}
