// Stand-in for the TitleBar library (com.hjq.bar): a bar with a left view, a centred title and a
// right view, each telling the listener of clicks.
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView titleView;
    private final TextView rightView;
    private OnTitleBarListener listener;
    private int rightIconWidth;
    private int rightIconHeight;

    /**
     * This stub passes attrs only to FrameLayout and reads none of the title bar's own XML
     * attributes. The library sets the title, icons and colours from those attributes, so here
     * they must be set in code.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        leftView = new TextView(context);
        leftView.setGravity(Gravity.CENTER_VERTICAL);
        leftView.setPadding(pad, 0, pad, 0);
        addView(leftView, new LayoutParams(-2, -1, Gravity.START));
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        addView(titleView, new LayoutParams(-2, -1, Gravity.CENTER));
        rightView = new TextView(context);
        rightView.setGravity(Gravity.CENTER_VERTICAL);
        rightView.setPadding(pad, 0, pad, 0);
        rightView.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        addView(rightView, new LayoutParams(-2, -1, Gravity.END));
        setBackgroundColor(Color.WHITE);
        leftView.setOnClickListener(v -> {
            if (listener != null) listener.onLeftClick(v);
        });
        titleView.setOnClickListener(v -> {
            if (listener != null) listener.onTitleClick(v);
        });
        rightView.setOnClickListener(v -> {
            if (listener != null) listener.onRightClick(v);
        });
    }

    public TitleBar setOnTitleBarListener(OnTitleBarListener listener) {
        this.listener = listener;
        return this;
    }

    public TitleBar setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public TitleBar setLeftIcon(Drawable drawable) {
        setBounds(drawable, 0, 0);
        leftView.setCompoundDrawables(drawable, null, null, null);
        return this;
    }

    public TitleBar setRightIcon(int id) {
        return setRightIcon(id == 0 ? null : getResources().getDrawable(id, getContext().getTheme()));
    }

    public TitleBar setRightIcon(Drawable drawable) {
        setBounds(drawable, rightIconWidth, rightIconHeight);
        rightView.setCompoundDrawables(null, null, drawable, null);
        return this;
    }

    public TitleBar setRightIconSize(int width, int height) {
        rightIconWidth = width;
        rightIconHeight = height;
        Drawable[] drawables = rightView.getCompoundDrawables();
        return setRightIcon(drawables[2]);
    }

    public TitleBar setRightTitle(CharSequence title) {
        rightView.setText(title);
        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getRightView() {
        return rightView;
    }

    private static void setBounds(Drawable drawable, int width, int height) {
        if (drawable == null) return;
        drawable.setBounds(0, 0, width > 0 ? width : drawable.getIntrinsicWidth(), height > 0 ? height : drawable.getIntrinsicHeight());
    }
}
