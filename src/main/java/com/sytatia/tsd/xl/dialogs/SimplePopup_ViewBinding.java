/*
 * Finds the title, subtitle, left and right buttons and divider of a SimplePopup under a root view
 * and stores them in the popup's fields. It also routes taps on both buttons to the popup's
 * onViewClicked. The constructor must run on the UI thread after the views exist. unbind reverses
 * this exactly once: it nulls the popup's fields and removes both click listeners, and any later
 * call throws.
 */
package com.sytatia.tsd.xl.dialogs;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytatia.tsd.xl.R;

public class SimplePopup_ViewBinding implements Unbinder {
  private SimplePopup target;

  /**
   * Keeps the left button view so unbind can remove its listener after the popup's own field is
   * cleared.
   */
  private View view7f0a0064;

  private View view7f0a0066;

  @UiThread
  public SimplePopup_ViewBinding(SimplePopup target) {
    // With no separate root given, the popup itself is searched for its child views.
    this(target, target);
  }

  @UiThread
  public SimplePopup_ViewBinding(final SimplePopup target, View source) {
    this.target = target;

    View view;
    target.base_dialog_title = Utils.findRequiredViewAsType(source, R.id.base_dialog_title, "field 'base_dialog_title'", TextView.class);
    target.base_dialog_subtitle = Utils.findRequiredViewAsType(source, R.id.base_dialog_subtitle, "field 'base_dialog_subtitle'", TextView.class);
    // A required lookup fails at once when the id is absent, and the quoted description names the
    // field and method in that error. The result is kept as a plain View so it can be both cast
    // into the field and given a listener.
    view = Utils.findRequiredView(source, R.id.base_dialog_left, "field 'base_dialog_left' and method 'onViewClicked'");
    target.base_dialog_left = Utils.castView(view, R.id.base_dialog_left, "field 'base_dialog_left'", TextView.class);
    view7f0a0064 = view;
    // The debouncing listener drops taps that arrive in quick succession, so a double tap does not
    // call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.base_dialog_right, "field 'base_dialog_right' and method 'onViewClicked'");
    target.base_dialog_right = Utils.castView(view, R.id.base_dialog_right, "field 'base_dialog_right'", TextView.class);
    view7f0a0066 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.base_dialog_line = Utils.findRequiredView(source, R.id.base_dialog_line, "field 'base_dialog_line'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SimplePopup target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before anything else means a second unbind hits the guard above
    // instead of nulling fields again.
    this.target = null;

    target.base_dialog_title = null;
    target.base_dialog_subtitle = null;
    target.base_dialog_left = null;
    target.base_dialog_right = null;
    target.base_dialog_line = null;

    // Listeners are detached through the kept views because the popup's button fields are already
    // null at this point.
    view7f0a0064.setOnClickListener(null);
    view7f0a0064 = null;
    view7f0a0066.setOnClickListener(null);
    view7f0a0066 = null;
  }
}
