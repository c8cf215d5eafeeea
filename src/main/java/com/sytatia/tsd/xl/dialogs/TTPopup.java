/*
 * Shows a centred dialog built from a TTDialog. It has a title that is hidden when empty, HTML
 * content rendered through a tag handler, and buttons laid out in one of two ways. One or two
 * buttons fill the fixed left and right text buttons. Any other count, zero included, hides that
 * row and hands the whole list to a DialogButtonView. On both paths the dialog dismisses itself
 * before it reports the tapped button's position to OnTTPopupButtonClickListener. setData and the
 * listener must be set before onCreate, which reads them once.
 */
package com.sytatia.tsd.xl.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lxj.xpopup.core.CenterPopupView;
import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.data.js.TTDialog;
import com.sytatia.tsd.xl.data.js.TTDialogBtn;
import com.sytatia.tsd.xl.utils.CommonUtil;
import com.sytatia.tsd.xl.utils.html.HtmlParser;
import com.sytatia.tsd.xl.utils.html.TsdTagHandler;
import com.sytatia.tsd.xl.views.DialogButtonView;

import java.util.List;

/**
 *  description：TT Dialog
 */
public class TTPopup extends CenterPopupView {
    public TTPopup(@NonNull Context context) {
        super(context);
    }

    /**
     * When this is null, onCreate fills nothing in and every view keeps what the layout defines.
     */
    TTDialog ttDialog;

    /**
     * Created from the context in onCreate and passed to HtmlParser along with the content.
     */
    TsdTagHandler tsdTagHandler;

    /**
     * Optional; a null listener means button taps only dismiss the dialog.
     */
    private OnTTPopupButtonClickListener listener;

    @BindView(R.id.base_dialog_title)
    TextView base_dialog_title;
    @BindView(R.id.base_dialog_subtitle)
    TextView base_dialog_subtitle;

    @BindView(R.id.normalBtnLine)
    View normalBtnLine;
    @BindView(R.id.normalBtnParent)
    View normalBtnParent;
    @BindView(R.id.base_dialog_left)
    TextView base_dialog_left;
    @BindView(R.id.base_dialog_line)
    View base_dialog_line;

    @BindView(R.id.base_dialog_right)
    TextView base_dialog_right;

    @BindView(R.id.dialogBtnV)
    DialogButtonView dialogBtnV;

    @Override
    protected void onCreate() {
        super.onCreate();
        // Binding must come before the fields are touched, since each one is null until it runs.
        ButterKnife.bind(this, getRootView());
        tsdTagHandler = CommonUtil.getTsdTagHandler(getContext());
        if (ttDialog != null) {
            base_dialog_title.setText(ttDialog.getTitle());
            base_dialog_title.setVisibility(TextUtils.isEmpty(ttDialog.getTitle()) ? View.GONE : View.VISIBLE);
            // The raw content is set first and then passed through HtmlParser with the tag
            // handler. Null or empty content reaches the parser as an empty string.
            base_dialog_subtitle.setText(ttDialog.getContent());
            HtmlParser.setHtml(base_dialog_subtitle, TextUtils.isEmpty(ttDialog.getContent()) ? "" : ttDialog.getContent(), tsdTagHandler);
            // getButtons must not return null, because size() is called on the result right away.
            List<TTDialogBtn> buttons = ttDialog.getButtons();
            // Example: one or two buttons select the fixed row, while zero or three select
            // DialogButtonView, which then gets an empty or a three-item list.
            boolean isNormal = buttons.size() <= 2 && buttons.size() != 0;
            normalBtnLine.setVisibility(isNormal ? VISIBLE : GONE);
            normalBtnParent.setVisibility(isNormal ? VISIBLE : GONE);
            dialogBtnV.setVisibility(isNormal ? GONE : View.VISIBLE);
            if (isNormal) {
                // With a single button only the left text button shows; the right one and the
                // divider before it are hidden.
                boolean isSingleBtn = buttons.size() == 1;
                base_dialog_right.setVisibility(isSingleBtn ? GONE : VISIBLE);
                base_dialog_line.setVisibility(isSingleBtn ? GONE : VISIBLE);
                // Index 0 fills the left button and any other index fills the right one. Because
                // this path allows at most two buttons, the right button only ever gets index 1.
                for (int i = 0; i < buttons.size(); i++) {
                    TTDialogBtn btn = buttons.get(i);
                    //关闭按钮用 tt_text 颜色，其他按钮用 tt_base 颜色
                    boolean isClose = "APP_DLG_CLOSE".equalsIgnoreCase(btn.getCbFunc());
                    // The literal is compared against cbFunc, so a null cbFunc counts as not-close
                    // and gets the tt_base colour.
                    int textColor = getResources().getColor(isClose? R.color.tt_text: R.color.tt_base);
                    if (i == 0) {
                        base_dialog_left.setText(btn.getTitle());
                        // The tag stores the button's index in the list, and onViewClicked reads
                        // it back to tell the listener which button was tapped.
                        base_dialog_left.setTag(i);
                        base_dialog_left.setTextColor(textColor);
                    } else {
                        base_dialog_right.setText(btn.getTitle());
                        base_dialog_right.setTag(i);
                        base_dialog_right.setTextColor(textColor);
                    }
                }
            } else {
                // This dismisses first and then passes on the position reported by
                // DialogButtonView. The setter returns the view, which lets setData be chained
                // onto it.
                dialogBtnV.setOnChildClickListener(position -> {
                    dismiss();
                    if(listener != null) {
                        listener.onClick(position);
                    }
                })
                        .setData(ttDialog.getButtons());
            }

        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_tt;
    }

    public TTPopup setData(TTDialog ttDialog) {
        this.ttDialog = ttDialog;
        return this;
    }

    public TTPopup setOnTTPopupButtonClickListener(OnTTPopupButtonClickListener listener) {
        this.listener = listener;
        return this;
    }
    /**
     * Receives the position of the tapped button in the dialog's button list, counted from 0.
     */
    public interface OnTTPopupButtonClickListener {
        void onClick(int position);
    }

    @OnClick({R.id.base_dialog_left, R.id.base_dialog_right})
    void onViewClicked(View view){
        // The tag read here is the index 0 or 1 that onCreate set on the fixed buttons, so this
        // path only runs when a TTDialog with one or two buttons was supplied.
        int id = view.getId();
        if ( id == R.id.base_dialog_left || id == R.id.base_dialog_right) {
            dismiss();
            if(listener != null) {
                listener.onClick((Integer) view.getTag());
            }
        }
    }
}
