/*
 * Builds a vertical list of dialog buttons from TTDialogBtn entries and reports taps by index.
 * After BaseView inflates the layout, onCreate binds the container through ButterKnife. setData
 * copies the entries and inflates one item view per button, colouring close actions differently.
 * The click listener may be set before or after setData.
 */
package com.sytatia.tsd.xl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sytatia.tsd.xl.R;
import com.sytatia.tsd.xl.data.js.TTDialogBtn;

import java.util.ArrayList;
import java.util.List;

public class DialogButtonView extends BaseView {
    @BindView(R.id.buttonsListV)
    LinearLayout buttonsListV;
    List<TTDialogBtn> buttonList;
    OnChildClickListener listener;

    public DialogButtonView(@NonNull Context context) {
        super(context);
    }

    public DialogButtonView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogButtonView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getCompLayoutId() {
        return R.layout.view_dialog_buttons;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        // Fills buttonsListV, which setData needs to be non-null.
        ButterKnife.bind(this, getRootView());
        buttonList = new ArrayList<>();
    }

    public void setData(List<TTDialogBtn> data) {
        // A null or empty list leaves the current buttons on screen.
        if (data == null || data.size() == 0) return;
        // Earlier buttons are removed so repeated calls don't stack rows.
        buttonsListV.removeAllViews();
        if (buttonList == null) {
            buttonList = new ArrayList<>();
        }
        buttonList.clear();
        buttonList.addAll(data);

        final int len = buttonList.size();
        for (int i = 0; i < len; i++) {
            TTDialogBtn btn = buttonList.get(i);
            // A callback equal to "APP_DLG_CLOSE", in any letter case, gets tt_text; every other
            // button gets tt_base.
            int colorId = "APP_DLG_CLOSE".equalsIgnoreCase(btn.getCbFunc()) ? R.color.tt_text : R.color.tt_base;
            int textColor = getResources().getColor(colorId);
            View view = View.inflate(getContext(), R.layout.list_item_button, null);
            TextView buttonTv = view.findViewById(R.id.buttonDTv);
            buttonTv.setTextColor(textColor);
            buttonTv.setText(btn.getTitle());
            buttonTv.setTag(i);
            // A per-iteration copy, so each lambda reports its own index: the third button reports
            // 2.
            final int position = i;
            buttonTv.setOnClickListener(v -> {
                // The field is read at click time, so a listener set later still receives clicks.
                if (listener != null) listener.onChildClick(position);
            });
            buttonsListV.addView(view);
        }
    }

    /**
     * Returns this so it can be chained.
     */
    public DialogButtonView setOnChildClickListener(OnChildClickListener listener) {
        this.listener = listener;
        return this;
    }

    public interface OnChildClickListener {
        void onChildClick(int pos);
    }
}
