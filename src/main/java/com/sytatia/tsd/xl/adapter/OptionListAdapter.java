/*
 * Binds each Option into a list_item_option row: the title always goes into optionNameTv, and the
 * remark goes into optionDescTv only when there is one.
 */
package com.sytatia.tsd.xl.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.data.model.Option;

import java.util.List;

public class OptionListAdapter extends BaseQuickAdapter<Option, BaseViewHolder> {

  public OptionListAdapter(List<Option> data) {
    super(R.layout.list_item_option, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, Option opt) {
    helper.setText(R.id.optionNameTv, opt.getTitle());
    TextView optionDescTv = helper.getView(R.id.optionDescTv);
    // GONE, unlike INVISIBLE, frees the remark's space, so rows with a null or empty remark shrink
    // to the title alone.
    optionDescTv.setVisibility(TextUtils.isEmpty(opt.getRemark()) ? View.GONE : View.VISIBLE);
    optionDescTv.setText(opt.getRemark());
  }
}
