/*
 * Builds a home tab in code: a 24 dp icon above an 11 sp title, centred in a frame, with a red
 * rounded badge laid over the top. The pager calls onSelected and onDeselected, which flip the
 * selected flag. Every style setter and both callbacks go through refresh, which applies the
 * colour and icon for the current state. The badge's text and visibility are set only by showMsg
 * and hideMsg, and the badge starts hidden.
 */
package com.sytatia.tsd.xl.views.pager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatia.tsd.xl.utils.UIUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/**
 * Home tab: icon above its title, each in the normal or selected look, and a badge at the icon's
 * top right.
 */
public class TabPagerTitleView extends FrameLayout implements IPagerTitleView {
    private final ImageView iconIv;
    private final TextView titleTv;
    private final TextView badgeTv;
    private int normalColor;
    private int selectedColor;
    private int normalIconRes;
    private int selectedIconRes;
    /**
     * Starts false, so the normal look shows until the pager selects this tab.
     */
    private boolean selected;

    public TabPagerTitleView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        iconIv = new ImageView(context);
        int icon = UIUtils.dip2px(context, 24);
        content.addView(iconIv, new LinearLayout.LayoutParams(icon, icon));
        titleTv = new TextView(context);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        titleTv.setGravity(Gravity.CENTER);
        content.addView(titleTv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // The column fills the frame, so its centre gravity puts the icon and title in the middle
        // of the tab.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        badgeTv = new TextView(context);
        badgeTv.setTextColor(Color.WHITE);
        badgeTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badgeTv.setGravity(Gravity.CENTER);
        // The 16 dp minimum width, 16 dp height and 8 dp corners make a one-character or empty
        // badge a circle. Longer text stretches it into a pill.
        badgeTv.setMinWidth(UIUtils.dip2px(context, 16));
        int pad = UIUtils.dip2px(context, 3);
        badgeTv.setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.rgb(0xE5, 0x39, 0x35));
        bg.setCornerRadius(UIUtils.dip2px(context, 8));
        badgeTv.setBackground(bg);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, UIUtils.dip2px(context, 16), Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        // Centre gravity with a 22 dp left margin moves the badge's centre 22 dp right of the
        // tab's middle. The 24 dp icon's right edge sits 12 dp from the middle, so a 16 dp badge
        // starts 2 dp beyond it. The badge sits 2 dp below the top.
        lp.leftMargin = UIUtils.dip2px(context, 22);
        lp.topMargin = UIUtils.dip2px(context, 2);
        addView(badgeTv, lp);
        badgeTv.setVisibility(GONE);
    }

    public void setNormalColor(int normalColor) {
        this.normalColor = normalColor;
        refresh();
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        refresh();
    }

    public void setNormalIconRes(int normalIconRes) {
        this.normalIconRes = normalIconRes;
        refresh();
    }

    public void setSelectedIconRes(int selectedIconRes) {
        this.selectedIconRes = selectedIconRes;
        refresh();
    }

    public void setText(CharSequence text) {
        titleTv.setText(text);
    }

    /**
     * Shows the badge with msg; an empty msg shows a dot.
     */
    public void showMsg(String msg) {
        badgeTv.setText(TextUtils.isEmpty(msg) ? "" : msg);
        badgeTv.setVisibility(VISIBLE);
    }

    public void hideMsg() {
        badgeTv.setVisibility(GONE);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        selected = true;
        refresh();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        selected = false;
        refresh();
    }

    private void refresh() {
        // Both colours are 0, fully transparent, until their setters run.
        titleTv.setTextColor(selected ? selectedColor : normalColor);
        int res = selected ? selectedIconRes : normalIconRes;
        // An id of 0 means no icon is set for this state, and the image view keeps whatever it
        // showed before.
        if (res != 0) iconIv.setImageResource(res);
    }
}
