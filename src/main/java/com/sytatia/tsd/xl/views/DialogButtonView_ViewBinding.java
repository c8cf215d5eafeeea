/*
 * Connects DialogButtonView's buttonsListV field to the view with that id and clears it again on
 * unbind; the single-argument constructor searches the target view itself.
 */
package com.sytatia.tsd.xl.views;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytatia.tsd.xl.R;

public class DialogButtonView_ViewBinding implements Unbinder {
  private DialogButtonView target;

  @UiThread
  public DialogButtonView_ViewBinding(DialogButtonView target) {
    this(target, target);
  }

  @UiThread
  public DialogButtonView_ViewBinding(DialogButtonView target, View source) {
    this.target = target;

    // Throws if the source has no such view or it isn't a LinearLayout.
    target.buttonsListV = Utils.findRequiredViewAsType(source, R.id.buttonsListV, "field 'buttonsListV'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogButtonView target = this.target;
    // A second unbind() throws because target was already nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonsListV = null;
  }
}
