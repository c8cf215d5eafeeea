/*
 * Swipeable photo preview. onCreateView reads a serialized PhotoData list and a start index from
 * the arguments, then builds one PhotoViewFragment per item carrying its fileType and url. These
 * pages go into a ViewPager through SimpleFragmentAdapter, and the pager then jumps to the start
 * index.
 */
package com.sytatia.tsd.xl.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.adapter.SimpleFragmentAdapter;
import com.sytatia.tsd.xl.base.BaseFragment;
import com.sytatia.tsd.xl.data.js.PhotoData;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewFragment extends BaseFragment {
    @BindView(R.id.photoVp)
    ViewPager photoVp;
    List<PhotoData> list;
    int current;
    List<Fragment> fragmentList;
    SimpleFragmentAdapter mAdapter;

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_photo_preview);
        // Requires non-null arguments; a missing "list" becomes an empty list below, and a missing
        // "current" reads as 0.
        list = (List<PhotoData>) getArguments().getSerializable("list");
        current = getArguments().getInt("current");
        if (list == null) {
            list = new ArrayList<>();
        }
        fragmentList = new ArrayList<>();
        for (PhotoData p : list) {
            PhotoViewFragment fragment = new PhotoViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("fileType", p.getFileType());
            bundle.putString("url", p.getUri());
            fragment.setArguments(bundle);
            fragmentList.add(fragment);
        }
        mAdapter = new SimpleFragmentAdapter(getChildFragmentManager(), fragmentList);
        // The limit equals the page count, so with 5 photos all 5 pages stay alive instead of
        // being recreated while swiping.
        photoVp.setOffscreenPageLimit(fragmentList.size());
        photoVp.setAdapter(mAdapter);
        // A negative start index is clamped to 0, and index 0 skips the jump because the pager
        // already starts on the first page.
        if (current < 0) current = 0;
        if (current != 0) {
            // Passing false jumps straight to the page with no scroll animation.
            photoVp.setCurrentItem(current, false);
        }
    }
}
