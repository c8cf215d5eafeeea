/*
 * Fills and clears the four view fields of PhotoViewFragment by looking up each id in the given
 * root view. The constructor fails through Utils if a required view is missing or has the wrong
 * type. unbind nulls the fields and can succeed only once, because a second call finds target
 * cleared and throws IllegalStateException.
 */
package com.sytatia.tsd.xl.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lxj.xpopup.photoview.PhotoView;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.views.SampleCoverVideo;

public class PhotoViewFragment_ViewBinding implements Unbinder {
  private PhotoViewFragment target;

  public PhotoViewFragment_ViewBinding(PhotoViewFragment target, View source) {
    this.target = target;

    target.video = Utils.findRequiredViewAsType(source, R.id.playerV, "field 'video'", SampleCoverVideo.class);
    target.photoView = Utils.findRequiredViewAsType(source, R.id.photoView, "field 'photoView'", PhotoView.class);
    target.photoCloseFl = Utils.findRequiredView(source, R.id.photoCloseFl, "field 'photoCloseFl'");
    target.photoLoadingV = Utils.findRequiredView(source, R.id.photoLoadingV, "field 'photoLoadingV'");
  }

  @Override
  public void unbind() {
    PhotoViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.video = null;
    target.photoView = null;
    target.photoCloseFl = null;
    target.photoLoadingV = null;
  }
}
