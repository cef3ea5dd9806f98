package com.elralix.ui.widget.spinnerwheel.adapters;

import android.view.View;
import android.view.ViewGroup;

/** The items of a wheel. */
public interface WheelViewAdapter {
    int getItemsCount();

    View getItemView(int index, View cachedView, ViewGroup parent);
}
