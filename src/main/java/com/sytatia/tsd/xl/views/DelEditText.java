/*
 * Adds a clear button to an edit text, drawn as the right compound drawable only while the field
 * is focused and non-empty. Focus changes and text changes both update the icon through
 * setDrawable, and a tap near the right edge clears the text. The icon and the text listener are
 * only set up when attributes are supplied, as in XML inflation.
 */
package com.sytatia.tsd.xl.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.sytatia.tsd.xl.R;

public class DelEditText extends AppCompatEditText implements TextWatcher {
    /**
     * When true, the icon is never changed and taps on it are ignored.
     */
    boolean isHidden;
    private Drawable drawableDel;//当输入文本不为空时，显示清除
    public DelEditText(Context context) {
        super(context);
        init(context, null);
    }

    public DelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DelEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Shows the icon only while focused with at least one character.
        setDrawable(!focused || length() < 1);
    }

    private void init(Context context, AttributeSet attrs) {
        // Skips resource loading in the layout editor preview.
        if (isInEditMode()) return;
        // With the one-argument constructor, drawableDel stays null, so no icon appears and
        // onTouchEvent never clears.
        if (attrs != null) {
            drawableDel = context.getResources().getDrawable(R.mipmap.sl_ic_edit_del);
            addTextChangedListener(this);
        }
    }

    /**
     * 设置删除的图片资源
     *
     * @param isEmpty - 是否隐藏删除的图片
     */
    private void setDrawable(boolean isEmpty) {
        if (isHidden) return;
        Drawable[] drawables = getCompoundDrawables();
        // Keeps the left, top and bottom drawables and replaces only the right one.
        if (drawables != null && drawables.length >= 4) {
            setCompoundDrawablesWithIntrinsicBounds(
                    drawables[0],
                    drawables[1],
                    isEmpty ? null : drawableDel,
                    drawables[3]);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(null, null, isEmpty ? null : drawableDel, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isHidden && drawableDel != null && event.getAction() == MotionEvent.ACTION_UP && isFocused()) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            // The hit area is the rightmost 65 pixels: a visible rect ending at x=1000 accepts
            // taps from x=935 to 1000.
            rect.left = rect.right - 65;
            if (rect.contains(x, y)) {
                setText("");
            }
        }
        // Still passes the event on, so normal cursor and focus handling happens after clearing.
        return super.onTouchEvent(event);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Unfocused changes, such as setText from code, leave the icon as it is.
        if (isFocused()) setDrawable(length() < 1);
    }
}
