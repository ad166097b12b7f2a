package com.drabevik.max.core;

import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

/** Styles the first occurrence of a part of a text. */
public class SpanUtils {

    /** The text with the span set on the first occurrence of target (nothing when absent). */
    public static SpannableString applySpan(String text, String target, Object span, int flags) {
        SpannableString spannable = new SpannableString(text);
        int start = target == null ? -1 : text.indexOf(target);
        if (start >= 0) {
            spannable.setSpan(span, start, start + target.length(), flags);
        }
        return spannable;
    }

    /** The text with the first occurrence of target in the given color. */
    public static SpannableString highlight(String text, String target, int color, int flags) {
        return applySpan(text, target, new ForegroundColorSpan(color), flags);
    }
}
