/*
 * Connects PhotoPreviewFragment's pager field to a layout. The constructor looks up the required
 * ViewPager by id, and unbind nulls it; a second unbind throws because target is cleared first.
 */
package com.sytatia.tsd.xl.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sytatia.tsd.xl.R;

public class PhotoPreviewFragment_ViewBinding implements Unbinder {
  private PhotoPreviewFragment target;

  public PhotoPreviewFragment_ViewBinding(PhotoPreviewFragment target, View source) {
    this.target = target;

    target.photoVp = Utils.findRequiredViewAsType(source, R.id.photoVp, "field 'photoVp'", ViewPager.class);
  }

  @Override
  public void unbind() {
    PhotoPreviewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.photoVp = null;
  }
}
