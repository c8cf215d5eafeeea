/*
 * Feeds MagicIndicator's CommonNavigator one TabPagerTitleView per HomeTab, with the title colours
 * and icons taken from the tab's resource ids and no indicator. Clicks go through
 * DoubleClickListener, which tells single from double taps and calls OnTabClickListener.onTab or
 * onDoubleTab with the whole list and the tab's index. Every view created is kept in
 * titleViewList, so showMsg and hideMsg can reach a tab's badge later by position.
 */
package com.sytatia.tsd.xl.adapter;

import android.content.Context;
import android.view.View;

import com.sytatia.tsd.xl.utils.DoubleClickListener;
import com.sytatia.tsd.xl.views.pager.TabPagerTitleView;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class HomeTabAdapter extends CommonNavigatorAdapter {

    List<HomeTab> tabList;
    List<TabPagerTitleView> titleViewList;
    OnTabClickListener onTabClickListener;

    public HomeTabAdapter(List<HomeTab> tabList, OnTabClickListener onTabClickListener) {
        this.tabList = tabList;
        this.onTabClickListener = onTabClickListener;
        this.titleViewList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return tabList.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        final HomeTab tab = tabList.get(index);
        final TabPagerTitleView titleView = new TabPagerTitleView(context);
        // textColor and unTextColor are colour resource ids, resolved here, while resId and
        // unResId are icon resources for the selected and normal states.
        titleView.setNormalColor(context.getResources().getColor(tab.getUnTextColor()));
        titleView.setSelectedColor(context.getResources().getColor(tab.getTextColor()));
        titleView.setNormalIconRes(tab.getUnResId());
        titleView.setSelectedIconRes(tab.getResId());
        titleView.setText(tab.getTitle());
        titleView.setOnClickListener(new DoubleClickListener() {
          @Override
          public void onSingleClick(View v) {
            if (onTabClickListener != null) {
              onTabClickListener.onTab(tabList, index);
            }
          }

          @Override
          public void onDoubleClick(View v) {
            if (onTabClickListener != null) {
              onTabClickListener.onDoubleTab(tabList, index);
            }
          }
        });
        // Views are recorded in the order the navigator asks for them, and showMsg and hideMsg
        // index into that order.
        titleViewList.add(titleView);
        return titleView;
    }

    public void showMsg(int index, String content) {
        if (titleViewList == null || titleViewList.size() == 0) {
            return;
        }
        // An index past the end is clamped to the last tab; for example, with 3 views, index 5
        // updates view 2.
        index = (index >= titleViewList.size()) ? (titleViewList.size() - 1) : index;
        titleViewList.get(index).showMsg(content);
    }

    public void hideMsg(int index) {
        if (titleViewList == null || titleViewList.size() == 0) {
            return;
        }
        index = (index >= titleViewList.size()) ? (titleViewList.size() - 1) : index;
        titleViewList.get(index).hideMsg();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        // Returning null supplies no indicator for the navigator to draw.
        return null;
    }

    public interface OnTabClickListener {
        void onTab(List<HomeTab> tabList, int index);
        void onDoubleTab(List<HomeTab> tabList, int index);
    }

    @Data
    public static class HomeTab {
        String title;
        int resId;
        int unResId;
        int textColor;
        int unTextColor;
        String path;
    }

}
