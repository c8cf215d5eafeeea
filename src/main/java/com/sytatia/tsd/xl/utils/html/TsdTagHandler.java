/*
 * Turns each tsd element into a ClickableSpan over its text. The opening tag leaves a zero-width
 * Start marker that holds the attributes. The closing tag replaces the last marker with a TagSpan
 * running from the marker to the end of the output. createTag builds such an element with its text
 * and param HTML-encoded, and clicks go to the listener set on AbsTagHandler.
 */
package com.sytatia.tsd.xl.utils.html;

import android.text.Editable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import org.xml.sax.Attributes;

/**
 * Makes &lt;tsd param="..."&gt;text&lt;/tsd&gt; a coloured, clickable link; a click goes to the
 * OnTagClickListener with the tag's attributes.
 */
public class TsdTagHandler extends AbsTagHandler {
    public static final String TAG = "tsd";
    private int tagColor;

    public static String createTag(String text, String param) {
        // Encoding stops quotes or angle brackets in param or text from breaking the tag: a param
        // a"b becomes a&quot;b.
        return "<" + TAG + " param=\"" + TextUtils.htmlEncode(param) + "\">" + TextUtils.htmlEncode(text) + "</" + TAG + ">";
    }

    public void setTagColor(int tagColor) {
        this.tagColor = tagColor;
    }

    @Override
    public boolean handleTag(boolean opening, String tag, Editable output, Attributes attrs) {
        if (!TAG.equalsIgnoreCase(tag)) return false;
        if (opening) {
            // SPAN_MARK_MARK keeps the zero-length marker where the tag opened while text is
            // appended after it.
            output.setSpan(new Start(attrs), output.length(), output.length(), Spanned.SPAN_MARK_MARK);
            return true;
        }
        Start[] starts = output.getSpans(0, output.length(), Start.class);
        if (starts.length == 0) return true;
        // The last marker that getSpans returns is taken as the one this closing tag ends.
        Start start = starts[starts.length - 1];
        int from = output.getSpanStart(start);
        output.removeSpan(start);
        // An element with no text gets no span, so nothing of zero width becomes clickable.
        if (from < output.length()) {
            output.setSpan(new TagSpan(start.attrs), from, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return true;
    }

    private static class Start {
        final Attributes attrs;

        Start(Attributes attrs) {
            this.attrs = attrs;
        }
    }

    private class TagSpan extends ClickableSpan {
        final Attributes attrs;

        TagSpan(Attributes attrs) {
            this.attrs = attrs;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (onTagClickListener != null) onTagClickListener.onTagClick(TAG, attrs, widget);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // The colour comes from setTagColor. It is 0, fully transparent, if setTagColor was
            // never called.
            ds.setColor(tagColor);
            ds.setUnderlineText(false);
        }
    }
}
