package com.mivomex.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Caps a text field at a length where a character outside ASCII counts twice, so that names and
 * messages written in Chinese get half as many characters as Latin ones. Input that does not fit
 * is cut to what still fits.
 */
public class NameLengthFilter implements InputFilter {

    private final int maxLength;

    public NameLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int kept = measure(dest, 0, dstart) + measure(dest, dend, dest.length());
        int room = maxLength - kept;
        int index = start;
        while (index < end) {
            int width = source.charAt(index) < 128 ? 1 : 2;
            if (width > room) {
                break;
            }
            room -= width;
            index++;
        }
        if (index == end) {
            return null;
        }
        return source.subSequence(start, index);
    }

    private static int measure(CharSequence text, int from, int to) {
        int length = 0;
        for (int i = from; i < to; i++) {
            length += text.charAt(i) < 128 ? 1 : 2;
        }
        return length;
    }
}
