/*
 * Supplies a wheel view with one row per string in a list, inflating a shared text-item layout for
 * each row. The row text is written straight onto that row's TextView in getItemView rather than
 * through getItemText.
 */
package com.mivomex.common.dialog.selectdate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mivomex.common.R;
import com.elralix.ui.widget.spinnerwheel.adapters.AbstractWheelTextAdapter;

import java.util.List;

public class BirthdayWheelAdapter extends AbstractWheelTextAdapter {

    private List<String> items;

    public BirthdayWheelAdapter(Context context, List<String> items) {
        super(context, R.layout.dialog_item_text, 0);
        this.items = items;
        setItemTextResource(R.id.member_count_tv);
    }

    @Override
    public int getItemsCount() {
        // A null list counts as zero rows, so the wheel shows nothing instead of failing on
        // size().
        return items != null ? items.size() : 0;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return "";
    }

    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        View view = super.getItemView(index, cachedView, parent);
        // The row text comes from the list here, since getItemText returns an empty string; index
        // must be below the list size.
        TextView mTextView = view.findViewById(R.id.member_count_tv);
        if (items != null) {
            mTextView.setText(items.get(index));
        }
        return view;
    }
}
