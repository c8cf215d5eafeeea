/*
 * Binds each TTWindow.NavMoreOpt into a list_item_more row through BaseQuickAdapter, with Glide
 * loading the option's icon into iconIv and its title shown in opTv.
 */
package com.sytatia.tsd.xl.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.data.js.TTWindow;

import java.util.List;

public class NavMoreListAdapter extends BaseQuickAdapter<TTWindow.NavMoreOpt, BaseViewHolder> {

  public NavMoreListAdapter(List<TTWindow.NavMoreOpt> data) {
    super(R.layout.list_item_more, data);
  }

  @Override
  protected void convert(BaseViewHolder helper, TTWindow.NavMoreOpt opt) {
    ImageView iconIv = helper.getView(R.id.iconIv);
    // The icon is loaded from whatever getIcon returns, with no placeholder set here.
    Glide.with(getContext())
        .load(opt.getIcon())
        .into(iconIv);
    helper.setText(R.id.opTv, opt.getTitle());
  }
}
