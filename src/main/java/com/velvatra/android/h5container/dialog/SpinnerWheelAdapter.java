/*
 * Wheel adapter that shows the name of each H5City in a list, and the city picker uses it for both
 * of its wheels. The base text adapter builds rows from a single item layout. getItemView then
 * writes the city name into the row's text view itself, so getItemText can return an empty string.
 */
package com.velvatra.android.h5container.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.ui.widget.spinnerwheel.adapters.AbstractWheelTextAdapter;
import com.velvatra.android.h5container.entity.H5City;
import com.velvatra.h5container.R;

import java.util.List;

public class SpinnerWheelAdapter extends AbstractWheelTextAdapter {
    private List<H5City> cities;

    public SpinnerWheelAdapter(Context context, List<H5City> cities) {
        // The 0 passed as the text view id is replaced right after by setItemTextResource, so the
        // base class targets the same view that getItemView fills.
        super(context, R.layout.dialog_picker_item_text, 0);

        AppMethodBeat.i(576);
        this.cities = cities;
        setItemTextResource(R.id.member_count_tv);
        AppMethodBeat.o(576);
    }

    @Override
    public int getItemsCount() {
        AppMethodBeat.i(577);

        int size = 0;
        // A null list counts as zero items, so the wheel shows no rows.
        if (cities != null) {
            size = cities.size();
        }

        AppMethodBeat.o(577);

        return size;
    }

    @Override
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        AppMethodBeat.i(578);

        // The base call may hand back the recycled cachedView; the name is written on every call,
        // so a reused row never keeps an old name.
        View view = super.getItemView(index, cachedView, parent);
        TextView textView = (TextView) view.findViewById(R.id.member_count_tv);
        if (cities != null) {
            textView.setText(cities.get(index).name);
        }

        AppMethodBeat.o(578);

        return view;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return "";
    }
}
