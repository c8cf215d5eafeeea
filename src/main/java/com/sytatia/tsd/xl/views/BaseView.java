/*
 * Base for compound views that wrap one inflated layout in a FrameLayout. Each constructor stores
 * the context, inflates the layout named by getCompLayoutId() and then calls onCreate(), so
 * subclasses find their child views there. The setContentView overloads all funnel into the
 * two-argument form, which replaces whatever content was there before. Small helpers cover
 * null-safe strings and visibility toggling.
 */
package com.sytatia.tsd.xl.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class BaseView extends FrameLayout {
    /**
     * Kept for inflation, because setContentView(int) runs during construction.
     */
    Context context;

    public BaseView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs inside the super constructor, before a subclass's own field initializers; a subclass
     * field with an initializer would overwrite anything onCreate() assigned to it.
     */
    void init(Context ct) {
        this.context = ct;
        setContentView(getCompLayoutId());
        onCreate();
    }

    /**
     * 设置内容布局.
     *
     * @param layoutId - 布局的Id。
     */
    public void setContentView(@LayoutRes int layoutId) {
        // Inflated without a parent, so the XML root's layout params are dropped and the content
        // fills this view.
        setContentView(LayoutInflater.from(context).inflate(layoutId, null), null);
    }

    /**
     * 设置内容布局.
     *
     * @param view - View。
     */
    public void setContentView(View view) {
        setContentView(view, null);
    }

    /**
     * 设置内容布局.
     *
     * @param view   - 根布局
     * @param params - 布局设置
     */
    public void setContentView(View view, FrameLayout.LayoutParams params) {
        // An old child is removed even when view is null, leaving the view empty.
        removeAllViews();
        if (view != null) {
            addView(view, params == null ? new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) : params);
        }
    }

    /**
     * Called during construction, so it must not depend on subclass fields.
     */
    protected abstract int getCompLayoutId();

    protected void onCreate() {
    }

    /**
     * Turns null or "" into "", otherwise returns the value unchanged.
     */
    protected String check(String value) {
        return TextUtils.isEmpty(value) ? "" : value;
    }

    protected void setVisible(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    protected void setGone(View view, boolean isGone) {
        view.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }
}
