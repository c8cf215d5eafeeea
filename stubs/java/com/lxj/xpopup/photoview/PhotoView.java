// Stand-in for the XPopup library's PhotoView (com.lxj.xpopup.photoview): a picture fitted in the
// view that reports taps on it. Zooming is not part of this stand-in.
package com.lxj.xpopup.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class PhotoView extends ImageView {
    private OnPhotoTapListener onPhotoTapListener;
    private float lastX;
    private float lastY;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        setOnClickListener(v -> {
            if (onPhotoTapListener != null) {
                onPhotoTapListener.onPhotoTap(this, getWidth() == 0 ? 0 : lastX / getWidth(), getHeight() == 0 ? 0 : lastY / getHeight());
            }
        });
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        this.onPhotoTapListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        lastX = event.getX();
        lastY = event.getY();
        return super.onTouchEvent(event);
    }
}
