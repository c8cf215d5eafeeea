/*
 * Connects LoginFragment's fields and click handling to a layout. The constructor looks up each
 * required view in source, casts it into the fragment's package-visible field, and gives
 * sendCodeTv, checkIv and loginBtnTv a debouncing click listener that forwards to onViewClicked.
 * The clickable views are kept here so unbind can detach their listeners after nulling the
 * fragment's fields.
 */
package com.sytatia.tsd.xl.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.views.DelEditText;

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  /**
   * Held only so unbind can remove the click listener; the same applies to the two fields below.
   */
  private View sendCodeTvView;

  private View checkIvView;

  private View loginBtnTvView;

  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // The description string is used in the exception thrown when the id is missing from source.
    view = Utils.findRequiredView(source, R.id.sendCodeTv, "field 'sendCodeTv' and method 'onViewClicked'");
    target.sendCodeTv = Utils.castView(view, R.id.sendCodeTv, "field 'sendCodeTv'", TextView.class);
    sendCodeTvView = view;
    // Debouncing listener drops repeat clicks that arrive in quick succession before forwarding to
    // the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phoneEt, "field 'phoneEt'", DelEditText.class);
    target.codeEt = Utils.findRequiredViewAsType(source, R.id.codeEt, "field 'codeEt'", DelEditText.class);
    view = Utils.findRequiredView(source, R.id.checkIv, "field 'checkIv' and method 'onViewClicked'");
    target.checkIv = Utils.castView(view, R.id.checkIv, "field 'checkIv'", ImageView.class);
    checkIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.argTv = Utils.findRequiredViewAsType(source, R.id.argTv, "field 'argTv'", TextView.class);
    // loginBtnTv has no field on the fragment, so this view is bound only for its click listener.
    view = Utils.findRequiredView(source, R.id.loginBtnTv, "method 'onViewClicked'");
    loginBtnTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    LoginFragment target = this.target;
    // Clearing target right after this check makes a second unbind throw instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sendCodeTv = null;
    target.phoneEt = null;
    target.codeEt = null;
    target.checkIv = null;
    target.argTv = null;

    sendCodeTvView.setOnClickListener(null);
    sendCodeTvView = null;
    checkIvView.setOnClickListener(null);
    checkIvView = null;
    loginBtnTvView.setOnClickListener(null);
    loginBtnTvView = null;
  }
}
