/*
 * Generic centered dialog with an optional title, an HTML subtitle and up to two buttons. Chained
 * setters store the values, and onCreate applies them once. Empty or null text hides the matching
 * view, and the divider appears only when both buttons are visible. Either button dismisses the
 * dialog and then calls the matching SimpleClickListener method. It also implements IWindow, so
 * window-handling code can show it, query whether it is showing and observe its dismissal.
 */
package com.sytatia.tsd.xl.dialogs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.dialogs.window.IWindow;
import com.sytatia.tsd.xl.dialogs.window.OnWindowDismissListener;
import com.sytatia.tsd.xl.utils.CommonUtil;
import com.sytatia.tsd.xl.utils.html.AbsTagHandler;
import com.sytatia.tsd.xl.utils.html.HtmlParser;
import com.sytatia.tsd.xl.utils.html.TsdTagHandler;

public class SimplePopup extends CenterPopupView implements IWindow {

    public SimplePopup(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_base;
    }

    @BindView(R.id.base_dialog_title)
    TextView base_dialog_title;
    @BindView(R.id.base_dialog_subtitle)
    TextView base_dialog_subtitle;
    @BindView(R.id.base_dialog_left)
    TextView base_dialog_left;
    @BindView(R.id.base_dialog_line)
    View base_dialog_line;
    @BindView(R.id.base_dialog_right)
    TextView base_dialog_right;

    String title, subTitle;
    String leftText, rightText;
    /**
     * -1 means keep the layout's text color. Because -1 is also opaque white as an ARGB int,
     * passing white has the same effect as passing no color.
     */
    int leftColor = -1, rightColor = -1;
    TsdTagHandler tsdTagHandler;
    AbsTagHandler.OnTagClickListener onTagClickListener;

    @Override
    protected void onCreate() {
        super.onCreate();
        ButterKnife.bind(this, getRootView());
        // A fresh tag handler is built on each creation, and the listener is attached before
        // setHtml so that tag clicks inside the subtitle reach it.
        tsdTagHandler = CommonUtil.getTsdTagHandler(getContext());
        if (onTagClickListener != null) {
            tsdTagHandler.setOnTagClickListener(onTagClickListener);
        }
        base_dialog_title.setText(TextUtils.isEmpty(title) ? "" : title);
        base_dialog_title.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        // The subtitle is parsed as HTML through the tag handler, unlike the title, which is plain
        // text.
        HtmlParser.setHtml(base_dialog_subtitle, TextUtils.isEmpty(subTitle) ? "" : subTitle, tsdTagHandler);
        base_dialog_subtitle.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
        base_dialog_left.setText(TextUtils.isEmpty(leftText) ? "" : leftText);
        base_dialog_left.setVisibility(TextUtils.isEmpty(leftText) ? GONE : VISIBLE);
        if (leftColor != -1) {
            base_dialog_left.setTextColor(leftColor);
        }
        base_dialog_right.setText(TextUtils.isEmpty(rightText) ? "" : rightText);
        base_dialog_right.setVisibility(TextUtils.isEmpty(rightText) ? GONE : VISIBLE);
        if (rightColor != -1) {
            base_dialog_right.setTextColor(rightColor);
        }
        // For example, if only the right text is set, the left button is GONE, so the divider is
        // hidden too.
        boolean showLine = base_dialog_right.getVisibility() == View.VISIBLE && base_dialog_left.getVisibility() == View.VISIBLE;
        base_dialog_line.setVisibility(showLine ? View.VISIBLE : View.GONE);
    }

    public SimplePopup setTitle(String title) {
        this.title = title;
        return this;
    }

    public SimplePopup setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public SimplePopup setOnTagClickListener(AbsTagHandler.OnTagClickListener listener) {
        this.onTagClickListener = listener;
        return this;
    }

    /**
     * The color is stored together with the text. The single-argument overload resets the color to
     * -1.
     */
    public SimplePopup setLeftText(String text, int color) {
        leftColor = color;
        leftText = text;
        return this;
    }

    public SimplePopup setLeftText(String text) {
        return setLeftText(text, -1);
    }

    public SimplePopup setRightText(String text) {
        return setRightText(text, -1);
    }

    public SimplePopup setRightText(String text, int color) {
        rightText = text;
        rightColor = color;
        return this;
    }

    public SimplePopup setSimpleClickListener(SimpleClickListener listener) {
        simpleClickListener = listener;
        return this;
    }

    /**
     * Both buttons dismiss first and then notify the listener, if one is set.
     */
    @OnClick({R.id.base_dialog_left, R.id.base_dialog_right})
    void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.base_dialog_right:
                dismiss();
                if (simpleClickListener != null) {
                    simpleClickListener.onRight(SimplePopup.this);
                }
                break;
            case R.id.base_dialog_left:
                dismiss();
                if (simpleClickListener != null) {
                    simpleClickListener.onLeft(SimplePopup.this);
                }
                break;
        }
    }

    SimpleClickListener simpleClickListener;

    /**
     * Empty default methods let callers override only the side they care about.
     */
    public static abstract class SimpleClickListener {
        public void onLeft(SimplePopup popup) {
        }

        public void onRight(SimplePopup popup) {
        }
    }

    @Override
    public void show(Activity activity) {
        show();
    }

    @Override
    public boolean isShowing() {
        return isShow();
    }

    @Override
    public void setOnWindowDismissListener(OnWindowDismissListener listener) {
        // This replaces any XPopup callback already stored in popupInfo, so this listener is the
        // only one notified on dismiss.
        popupInfo.xPopupCallback = new SimpleCallback() {
            @Override
            public void onDismiss(BasePopupView popupView) {
                super.onDismiss(popupView);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        };
    }
}
