/*
 * Finds the nav-more popup's title text and option grid under a root view. It also sends taps on
 * the cancel view to onViewClicked through a debouncing listener. The popup has no field for the
 * cancel view, so view7f0a0084 holds it only so that unbind can remove its listener. unbind works
 * once and throws on any repeat call.
 */
package com.sytatia.tsd.xl.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytatia.tsd.xl.R;

public class TTNavMorePopup_ViewBinding implements Unbinder {
  private TTNavMorePopup target;

  private View view7f0a0084;

  @UiThread
  public TTNavMorePopup_ViewBinding(TTNavMorePopup target) {
    // The popup serves as its own search root.
    this(target, target);
  }

  @UiThread
  public TTNavMorePopup_ViewBinding(final TTNavMorePopup target, View source) {
    this.target = target;

    target.moreTitleTv = Utils.findRequiredViewAsType(source, R.id.moreTitleTv, "field 'moreTitleTv'", TextView.class);
    target.moreListV = Utils.findRequiredViewAsType(source, R.id.moreListV, "field 'moreListV'", RecyclerView.class);
    // The description names only the method, since this view is looked up for its click handler
    // and not stored on the popup.
    view7f0a0084 = Utils.findRequiredView(source, R.id.cancelTv, "method 'onViewClicked'");
    view7f0a0084.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TTNavMorePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any repeated unbind fail at the guard.
    this.target = null;

    target.moreTitleTv = null;
    target.moreListV = null;

    view7f0a0084.setOnClickListener(null);
    view7f0a0084 = null;
  }
}
