/*
 * Centered loading popup with a single tip line. show(text) stores the text and updates the label
 * if the view already exists. Otherwise onCreate applies the stored text when the popup is first
 * built.
 */
package com.sytatia.tsd.xl.dialogs;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.sytatia.tsd.xl.R;

public class LoadingDialog extends CenterPopupView {

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_loading;
    }

    TextView tipsTv;
    String tips;

    @Override
    protected void onCreate() {
        super.onCreate();
        tipsTv = findViewById(R.id.tipsTv);
        tipsTv.setText(tips);
    }

    public LoadingDialog show(String text) {
        // null or empty input is normalized to "", so the label never shows stale text from an
        // earlier call.
        tips = TextUtils.isEmpty(text) ? "" : text;
        if (tipsTv != null) {
            tipsTv.setText(tips);
        }
        super.show();
        return this;
    }

}
