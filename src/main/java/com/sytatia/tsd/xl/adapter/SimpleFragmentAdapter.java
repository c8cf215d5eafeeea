/*
 * Pages a caller-supplied list of Fragment objects through a FragmentStatePagerAdapter, resuming
 * only the current page. setFragments replaces the whole list, and getItemPosition forces every
 * page to be rebuilt.
 */
package com.sytatia.tsd.xl.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

public class SimpleFragmentAdapter extends FragmentStatePagerAdapter {

  public SimpleFragmentAdapter(@NonNull FragmentManager fm, int behavior) {
    super(fm, behavior);
  }

  /**
   * Only this constructor sets fm and mFragmentList, which setFragments, getItem and getCount rely
   * on.
   */
  public SimpleFragmentAdapter(@NonNull FragmentManager fm, List<Fragment> data) {
    this(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    this.fm = fm;
    this.mFragmentList = data;
  }

  FragmentManager fm;
  List<Fragment> mFragmentList;

  public void setFragments(List<Fragment> data) {
    // The old fragments are removed and the removal is executed right away, so the manager no
    // longer holds them when the pager asks for the new ones.
    FragmentTransaction ft = fm.beginTransaction();
    for (Fragment f : mFragmentList) {
      ft.remove(f);
    }
    ft.commit();
    // 等待任务完成
    fm.executePendingTransactions();
    mFragmentList = data;
    notifyDataSetChanged();
  }

  @Override
  public Fragment getItem(int position) {
    return mFragmentList.get(position);
  }

  @Override
  public int getCount() {
    return mFragmentList.size();
  }

  @Override
  public int getItemPosition(@NonNull Object object) {
    // POSITION_NONE makes notifyDataSetChanged drop and re-create every page instead of keeping
    // stale fragments.
    return POSITION_NONE;
  }
}
