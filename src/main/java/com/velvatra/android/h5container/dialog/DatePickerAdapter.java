package com.velvatra.android.h5container.dialog;

import android.content.Context;

import com.elralix.ui.widget.spinnerwheel.adapters.AbstractWheelTextAdapter;
import com.velvatra.h5container.R;

import java.util.List;

/**
 * Wheel adapter showing one string per item; the single picker dialog uses it for its options.
 */
public class DatePickerAdapter extends AbstractWheelTextAdapter {
    private final List<String> items;

    public DatePickerAdapter(Context context, List<String> items) {
        super(context, R.layout.dialog_picker_item_text, R.id.member_count_tv);
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items.get(index);
    }
}
