/*
 * Lays out its children as a RelativeLayout but measures with the width constraint in place of the
 * height constraint, so an exactly sized width yields a square box.
 */
package com.sytatia.tsd.xl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdjustLayoutForImage extends RelativeLayout {
    public AdjustLayoutForImage(Context context) {
        super(context);
    }

    public AdjustLayoutForImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustLayoutForImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is discarded: a width of exactly 300px makes the measured height 300px
        // as well.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
