/*
 * Wraps a text in a SpannableString and paints the non-overlapping occurrences of one keyword, or
 * of each keyword in a list, with a foreground colour. A null text gives an empty span, and null
 * or empty keywords leave the text unpainted.
 */
package com.velvatra.util.base;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.Collections;
import java.util.List;

/**
 * Colours the occurrences of keywords in a text.
 */
public class SpannableUtil {

    /**
     * Colours the occurrences of keyword from index start on.
     */
    public static SpannableString highlightText(String text, String keyword, int color, int start) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (keyword == null || keyword.isEmpty() || text == null) {
            return span;
        }
        // A negative start is clamped to 0, and a start past the end finds nothing, so the text
        // comes back uncoloured.
        int index = text.indexOf(keyword, Math.max(0, start));
        while (index >= 0) {
            // Each match needs a new span object, because setting the same object again would move
            // it instead of adding a second one.
            span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            index = text.indexOf(keyword, index + keyword.length());
        }
        return span;
    }

    public static SpannableString highlightKeywords(String text, List<String> keywords, int color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        if (text == null) {
            return span;
        }
        for (String keyword : keywords == null ? Collections.<String>emptyList() : keywords) {
            if (keyword == null || keyword.isEmpty()) {
                continue;
            }
            int index = text.indexOf(keyword);
            while (index >= 0) {
                span.setSpan(new ForegroundColorSpan(color), index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the match, so matches never overlap. For example, "aa"
                // in "aaa" colours only indexes 0 to 2.
                index = text.indexOf(keyword, index + keyword.length());
            }
        }
        return span;
    }
}
