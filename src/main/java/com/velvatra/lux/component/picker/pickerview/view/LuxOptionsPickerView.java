/*
 * The constructor builds a Dialog: a white vertical layout with the confirm text on top and a
 * horizontal row for the wheels below it, with the window pinned to the bottom of the screen.
 * setPicker fills that row with one wheel per non-null list and records each wheel in columns. On
 * confirm, current reads every slot, reports the three indexes, and dismisses the dialog.
 * setPicker is expected before show; if it is never called, confirm reports 0, 0, 0.
 */
package com.velvatra.lux.component.picker.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvatra.lux.component.picker.pickerview.adapter.LuxPickerArrayWheelAdapter;
import com.velvatra.lux.component.picker.pickerview.listener.LuxPickerOptionsSelectListener;
import com.velvatra.lux.component.picker.wheelview.view.LuxPickerWheelView;

import java.util.List;

/**
 * A bottom dialog with one wheel per given column and a confirm button; confirming reports the
 * current item of each wheel to the listener and closes the dialog.
 */
public class LuxOptionsPickerView {
    private final Dialog dialog;
    private final LinearLayout wheels;
    /**
     * There is one slot per possible column; a slot stays null when its list was not given.
     */
    private final LuxPickerWheelView[] columns = new LuxPickerWheelView[3];
    private final Context context;
    private final int contentTextSize;
    private final int textColorCenter;
    private final int dividerColor;

    public LuxOptionsPickerView(Context context, LuxPickerOptionsSelectListener listener, boolean outSideCancelable,
                                int subCalSize, int submitColor, int contentTextSize, int textColorCenter, int dividerColor) {
        this.context = context;
        this.contentTextSize = contentTextSize;
        this.textColorCenter = textColorCenter;
        this.dividerColor = dividerColor;
        dialog = new Dialog(context);
        dialog.setCanceledOnTouchOutside(outSideCancelable);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setTextColor(submitColor);
        submit.setTextSize(TypedValue.COMPLEX_UNIT_SP, subCalSize);
        submit.setGravity(Gravity.END);
        // Padding is in raw pixels, so it looks different on screens of different density.
        submit.setPadding(32, 24, 32, 24);
        // The dialog closes whether or not a listener was given.
        submit.setOnClickListener(v -> {
            if (listener != null) {
                listener.onOptionsSelect(current(0), current(1), current(2), v);
            }
            dialog.dismiss();
        });
        wheels = new LinearLayout(context);
        root.addView(submit);
        root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.setContentView(root);
        // getWindow can return null, so the gravity is only set when a window exists.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    private int current(int column) {
        // A missing column reads as 0, which matches the listener's contract.
        return columns[column] == null ? 0 : columns[column].getCurrentItem();
    }

    /**
     * Rebuilds every wheel from scratch, so calling it again drops the earlier wheels and their
     * selections. Example: (a, null, c) adds two wheels side by side, and confirm reports column 1
     * as 0.
     */
    public void setPicker(List<?> options1, List<?> options2, List<?> options3) {
        wheels.removeAllViews();
        List<?>[] lists = {options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            columns[i] = null;
            if (lists[i] == null) {
                continue;
            }
            LuxPickerWheelView wheel = new LuxPickerWheelView(context);
            wheel.setTextSize(contentTextSize);
            wheel.setTextColorCenter(textColorCenter);
            wheel.setDividerColor(dividerColor);
            wheel.setAdapter(new LuxPickerArrayWheelAdapter<>(lists[i]));
            // The wheel's setAdapter already resets it to item 0; this call repeats that.
            wheel.setCurrentItem(0);
            columns[i] = wheel;
            // Width 0 with weight 1 splits the row equally among the wheels present.
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void show() {
        dialog.show();
    }
}
