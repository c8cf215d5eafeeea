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

    @Override
    protected void onCreate() {
        super.onCreate();
        tipsTv = findViewById(R.id.tipsTv);
    }

    public LoadingDialog show(String text) {
        if (tipsTv != null) {
            tipsTv.setText(TextUtils.isEmpty(text) ? "" : text);
        }
        super.show();
        return this;
    }

}
