/*
 * Bottom sheet that lists Option items in a RecyclerView and reports which one the user taps.
 * setList fills mList before showing. onCreate builds the adapter from that same list and wires
 * the item clicks. Tapping an item dismisses the sheet and passes the popup, the list and the
 * position to the listener, while cancel only dismisses.
 */
package com.sytatia.tsd.xl.dialogs;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.adapter.OptionListAdapter;
import com.sytatia.tsd.xl.data.model.Option;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部 选项列表 popup
 **/
public class OptionListBottomPopup extends BottomPopupView implements View.OnClickListener {

    public OptionListBottomPopup(Context context) {
        super(context);
    }

    RecyclerView optionListV;
    OptionListAdapter mAdapter;
    /**
     * setList clears and refills this one instance instead of replacing it, and the adapter is
     * constructed from it in onCreate.
     */
    List<Option> mList = new ArrayList<>();
    OnDialogItemClickListener dialogItemClickListener;

    @Override
    protected void onCreate() {
        super.onCreate();
        optionListV = findViewById(R.id.optionListV);
        optionListV.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new OptionListAdapter(mList);
        optionListV.setAdapter(mAdapter);
        // The popup is dismissed before the callback runs. The position indexes mList, which is
        // passed along for the lookup.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            dismiss();
            if (dialogItemClickListener != null) {
                dialogItemClickListener.onItemClick(OptionListBottomPopup.this, mList, position);
            }
        });
        findViewById(R.id.cancelTv).setOnClickListener(this);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_bottom_list_option;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelTv:
                dismiss();
                break;
        }
    }

    /**
     * Copies the items in, so later changes to the caller's list do not show up here.
     */
    public OptionListBottomPopup setList(List<Option> list) {
        mList.clear();
        mList.addAll(list);
        return this;
    }

    public OptionListBottomPopup setOnDialogItemClickListener(OnDialogItemClickListener listener) {
        dialogItemClickListener = listener;
        return this;
    }

    public interface OnDialogItemClickListener {
        void onItemClick(OptionListBottomPopup popup, List<Option> list, int position);
    }

}
