/*
 * ButterKnife view binding for AppUpdateDialog, invoked by ButterKnife.bind in its onCreate. The
 * constructor looks up every annotated view under the source view, writes it into the dialog's
 * package-private fields, and wires the two clickable views to onViewClicked. unbind reverses all
 * of this exactly once.
 */
package com.sytatia.tsd.xl.dialogs;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytatia.tsd.xl.R;

public class AppUpdateDialog_ViewBinding implements Unbinder {
  private AppUpdateDialog target;

  /**
   * Kept so that unbind can detach the click listener from this view.
   */
  private View updateOkBtnTvView;

  private View updateCloseIvView;

  /**
   * AppUpdateDialog is itself a View, so it serves as its own lookup root.
   */
  public AppUpdateDialog_ViewBinding(AppUpdateDialog target) {
    this(target, target);
  }

  public AppUpdateDialog_ViewBinding(final AppUpdateDialog target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has the wrong type. The description string names the
    // field in that error.
    target.updateTitleTv = Utils.findRequiredViewAsType(source, R.id.updateTitleTv, "field 'updateTitleTv'", TextView.class);
    target.updateContentTv = Utils.findRequiredViewAsType(source, R.id.updateContentTv, "field 'updateContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.updateOkBtnTv, "field 'updateOkBtnTv' and method 'onViewClicked'");
    target.updateOkBtnTv = Utils.castView(view, R.id.updateOkBtnTv, "field 'updateOkBtnTv'", TextView.class);
    updateOkBtnTvView = view;
    // The debouncing listener suppresses rapid repeat taps, so one tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.updateProgressBarLl = Utils.findRequiredView(source, R.id.updateProgressBarLl, "field 'updateProgressBarLl'");
    target.updateProgressPb = Utils.findRequiredViewAsType(source, R.id.updateProgressPb, "field 'updateProgressPb'", ProgressBar.class);
    target.updateProgressTv = Utils.findRequiredViewAsType(source, R.id.updateProgressTv, "field 'updateProgressTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.updateCloseIv, "field 'updateCloseIv' and method 'onViewClicked'");
    target.updateCloseIv = Utils.castView(view, R.id.updateCloseIv, "field 'updateCloseIv'", ImageView.class);
    updateCloseIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    AppUpdateDialog target = this.target;
    // A second unbind call fails here, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.updateTitleTv = null;
    target.updateContentTv = null;
    target.updateOkBtnTv = null;
    target.updateProgressBarLl = null;
    target.updateProgressPb = null;
    target.updateProgressTv = null;
    target.updateCloseIv = null;

    // Removing the listeners drops the views' references back to the dialog.
    updateOkBtnTvView.setOnClickListener(null);
    updateOkBtnTvView = null;
    updateCloseIvView.setOnClickListener(null);
    updateCloseIvView = null;
  }
}
