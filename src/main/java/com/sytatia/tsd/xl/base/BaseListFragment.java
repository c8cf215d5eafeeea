/*
 * Base for paged list fragments: it sets the layout, then looks up the refresh layout and the
 * RecyclerView, and keeps an adapter, a page counter and a backing list for subclasses, with 10
 * items per page.
 */
package com.sytatia.tsd.xl.base;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static final int PAGE_SIZE = 10;
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout refreshLayout;
    protected BaseQuickAdapter<T, BaseViewHolder> mAdapter;
    protected int page;
    protected List<T> mList = new ArrayList<>();


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        // Runs first so the views are bound before the two lookups below.
        setContentView(getLayoutRes());
        refreshLayout = getSwipeRefreshLayoutById();
        recyclerView = getRecyclerView();
    }

    /**
     * Does nothing by default; subclasses implement pull-to-refresh.
     */
    @Override
    public void onRefresh() {

    }

    protected abstract int getLayoutRes();
    protected abstract RecyclerView getRecyclerView();
    protected abstract SwipeRefreshLayout getSwipeRefreshLayoutById();

}
