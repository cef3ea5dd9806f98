/*
 * Shifts the baseline of the text it covers, and applies the same shift when measuring and when
 * drawing, so the measured size matches what is painted. Center and up alignments use offset plus
 * the font ascent, and center halves that sum; any other alignment value leaves the text where it
 * was.
 */
package com.bx.jrich;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 类似HTML中Vertical-align的效果，按对齐方式调整文字的基线位置。
 */
public class VerticalAlignmentSpan extends MetricAffectingSpan {

    int offset = 0;
    int alignment = ALIGN_NORMAL;

    /**
     * 默认对齐
     */
    public static final int ALIGN_NORMAL = 0;

    /**
     * 向上居中对齐
     */
    public static final int ALIGN_CENTER = 1;

    /**
     * 向上对齐
     */
    public static final int ALIGN_UP = 2;

    public VerticalAlignmentSpan(int offset, int alignment) {
        this.offset = offset;
        this.alignment = alignment;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        AppMethodBeat.i(32328);
        float offsetValue = 0f;
        switch (alignment) {
            case ALIGN_CENTER:
                // Example: offset 10 and ascent -30 give (10 - 30) / 2 = -10, so baselineShift
                // grows by 10; ALIGN_UP gives -20 and a growth of 20.
                offsetValue = (offset + ds.getFontMetrics().ascent) / 2f;
                break;
            case ALIGN_UP:
                offsetValue = offset + ds.getFontMetrics().ascent;
                break;
            default:break;
        }
        ds.baselineShift -= offsetValue;
        AppMethodBeat.o(32328);
    }

    @Override
    public void updateMeasureState(TextPaint ds) {
        AppMethodBeat.i(32329);
        float offsetValue = 0f;
        switch (alignment) {
            case ALIGN_CENTER:
                offsetValue = (offset + ds.getFontMetrics().ascent) / 2f;
                break;
            case ALIGN_UP:
                offsetValue = offset + ds.getFontMetrics().ascent;
                break;
            default:break;
        }
        ds.baselineShift -= offsetValue;
        AppMethodBeat.o(32329);
    }

}
