/*
 * Builds styled text by putting spans on a SpannableString copy of a plain string.
 */
package com.yolanda.health.qnbaselibrary.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

public class QNSpanUtils {

    // The first occurrence of target in text gets color and, when sizeDp > 0, that size.
    public static CharSequence highlight(String text, String target, int color, int sizeDp) {
        SpannableString span = new SpannableString(text);
        int start = text.indexOf(target);
        // Without a match the text comes back unstyled.
        if (start < 0) return span;
        int end = start + target.length();
        span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // True marks sizeDp as dp, so the size scales with screen density.
        if (sizeDp > 0) span.setSpan(new AbsoluteSizeSpan(sizeDp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
