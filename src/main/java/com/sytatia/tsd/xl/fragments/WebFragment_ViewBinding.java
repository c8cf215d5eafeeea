/*
 * Attaches WebFragment's view fields to the views with matching ids in the given layout. It also
 * routes clicks on the close icon to onViewClicked through a debouncing listener. unbind reverses
 * this, and can only be called once.
 */
package com.sytatia.tsd.xl.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hjq.bar.TitleBar;
import com.sytatia.tsd.xl.R;

public class WebFragment_ViewBinding implements Unbinder {
  private WebFragment target;

  private View titleCloseIvView;

  public WebFragment_ViewBinding(final WebFragment target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws IllegalStateException naming the field when the id is absent
    // from the layout.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.statusBarView = Utils.findRequiredViewAsType(source, R.id.statusBarView, "field 'statusBarView'", LinearLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SwipeRefreshLayout.class);
    target.pageLoading = Utils.findRequiredViewAsType(source, R.id.pageLoading, "field 'pageLoading'", LinearLayout.class);
    target.topMask = Utils.findRequiredView(source, R.id.topMask, "field 'topMask'");
    view = Utils.findRequiredView(source, R.id.titleCloseIv, "field 'titleCloseIv' and method 'onViewClicked'");
    target.titleCloseIv = view;
    titleCloseIvView = view;
    // DebouncingOnClickListener drops clicks that arrive before the previous one has been handled,
    // so one quick double tap cannot finish the activity twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WebFragment target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.statusBarView = null;
    target.refreshLayout = null;
    target.pageLoading = null;
    target.topMask = null;
    target.titleCloseIv = null;

    // Removes the listener so the view no longer holds the fragment after unbinding.
    titleCloseIvView.setOnClickListener(null);
    titleCloseIvView = null;
  }
}
