/*
 * Shows a bottom sheet with a title, a five-column grid of navigation options and a cancel button.
 * Callers set the options, title and item listener with the chained setters before the sheet is
 * shown. onCreate reads those fields only once, when the content is built, so setter calls made
 * afterwards change neither the grid nor the title. Tapping an item passes the tap to the caller's
 * listener, if one is set, and then dismisses the sheet. Cancel only dismisses it.
 */
package com.sytatia.tsd.xl.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.lxj.xpopup.core.BottomPopupView;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.adapter.NavMoreListAdapter;
import com.sytatia.tsd.xl.data.js.TTWindow;

import java.util.ArrayList;
import java.util.List;

public class TTNavMorePopup extends BottomPopupView {
    public TTNavMorePopup(@NonNull Context context) {
        super(context);
    }

    /**
     * A null or empty value makes onCreate show the fixed default label instead.
     */
    String title;
    /**
     * May be left null; onCreate then substitutes an empty list, so the grid shows no items.
     */
    List<TTWindow.NavMoreOpt> mList;
    OnItemClickListener listener;
    NavMoreListAdapter mAdapter;


    @BindView(R.id.moreTitleTv)
    TextView moreTitleTv;
    @BindView(R.id.moreListV)
    RecyclerView moreListV;

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding has to come first, because moreTitleTv and moreListV stay null until it runs.
        ButterKnife.bind(this, getRootView());
        moreTitleTv.setText(TextUtils.isEmpty(title) ? "选择操作" : title);
        moreListV.setLayoutManager(new GridLayoutManager(getContext (), 5));
        if (mList == null) {
            mList = new ArrayList<>();
        }
        mAdapter = new NavMoreListAdapter(mList);
        moreListV.setAdapter(mAdapter);
        // The sheet is dismissed after every item tap, whether or not a listener was supplied. The
        // listener runs before dismiss, so it still sees the sheet as showing.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            if(listener != null) {
                listener.onItemClick(adapter, view, position);
            }
            dismiss();
        });
    }

    @Override
    protected int getImplLayoutId() {
        // The base class inflates this layout, and the binding requires it to contain moreTitleTv,
        // moreListV and cancelTv.
        return R.layout.dialog_nav_more_popup;
    }


    public TTNavMorePopup setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The list is stored by reference and passed to the adapter only when onCreate runs.
     */
    public TTNavMorePopup setData(List<TTWindow.NavMoreOpt> mList) {
        this.mList = mList;
        return this;
    }

    public TTNavMorePopup setTitle(String title) {
        this.title = title;
        return this;
    }

    @OnClick({R.id.cancelTv})
    void onViewClicked(View view){
        if (view.getId() == R.id.cancelTv) {
            dismiss();
        }
    }


}
