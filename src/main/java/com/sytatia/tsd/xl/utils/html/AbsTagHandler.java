package com.sytatia.tsd.xl.utils.html;

import android.text.Editable;
import android.view.View;

import org.xml.sax.Attributes;

/**
 * Handles the custom tags of an HTML text, with the tag's attributes at hand.
 */
public abstract class AbsTagHandler {
    protected OnTagClickListener onTagClickListener;

    /**
     * attrs is set for an opening tag and null for a closing one.
     *
     * @return true when the tag was this handler's
     */
    public abstract boolean handleTag(boolean opening, String tag, Editable output, Attributes attrs);

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    public interface OnTagClickListener {
        void onTagClick(String tag, Attributes attrs, View widget);
    }
}
