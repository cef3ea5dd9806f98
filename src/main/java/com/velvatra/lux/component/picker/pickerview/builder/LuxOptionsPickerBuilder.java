/*
 * Holds the defaults for an options picker's look, plus the confirm listener given to the
 * constructor. Each setter overwrites one field and returns this for chaining. build hands the
 * values to a new LuxOptionsPickerView.
 */
package com.velvatra.lux.component.picker.pickerview.builder;

import android.content.Context;

import com.velvatra.lux.component.picker.pickerview.listener.LuxPickerOptionsSelectListener;
import com.velvatra.lux.component.picker.pickerview.view.LuxOptionsPickerView;

/** Collects a bottom options picker's look and its confirm listener, then builds it. */
public class LuxOptionsPickerBuilder {
    final Context context;
    final LuxPickerOptionsSelectListener listener;
    /**
     * By default, a touch outside the dialog closes it.
     */
    boolean outSideCancelable = true;
    boolean centerLabel;
    /**
     * This is the confirm text's size in sp.
     */
    int subCalSize = 15;
    /**
     * Colours are packed ARGB ints; this one is opaque.
     */
    int submitColor = 0xFF057AFF;
    /**
     * Passed on to each wheel's setTextSize, which the wheel scales by screen density.
     */
    int contentTextSize = 18;
    int textColorCenter = 0xFF2A2A2A;
    int dividerColor = 0xFFD5D5D5;

    public LuxOptionsPickerBuilder(Context context, LuxPickerOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public LuxOptionsPickerBuilder setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    public LuxOptionsPickerBuilder isCenterLabel(boolean centerLabel) {
        this.centerLabel = centerLabel;
        return this;
    }

    public LuxOptionsPickerBuilder setSubCalSize(int size) {
        subCalSize = size;
        return this;
    }

    public LuxOptionsPickerBuilder setSubmitColor(int color) {
        submitColor = color;
        return this;
    }

    public LuxOptionsPickerBuilder setContentTextSize(int size) {
        contentTextSize = size;
        return this;
    }

    public LuxOptionsPickerBuilder setTextColorCenter(int color) {
        textColorCenter = color;
        return this;
    }

    public LuxOptionsPickerBuilder setDividerColor(int color) {
        dividerColor = color;
        return this;
    }

    public LuxOptionsPickerView build() {
        // Every call creates a separate dialog from the current values, so the builder can be
        // changed and built again.
        return new LuxOptionsPickerView(context, listener, outSideCancelable, subCalSize, submitColor,
                contentTextSize, textColorCenter, dividerColor);
    }
}
