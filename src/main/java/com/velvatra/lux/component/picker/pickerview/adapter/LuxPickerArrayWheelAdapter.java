package com.velvatra.lux.component.picker.pickerview.adapter;

import java.util.List;

/**
 * The items of a picker wheel, backed by a list.
 */
public class LuxPickerArrayWheelAdapter<T> {
    private final List<T> items;

    public LuxPickerArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /** null outside 0 until getItemsCount() */
    public Object getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return items.get(index);
        }
        return null;
    }

    public int indexOf(Object o) {
        return items == null ? -1 : items.indexOf(o);
    }
}
