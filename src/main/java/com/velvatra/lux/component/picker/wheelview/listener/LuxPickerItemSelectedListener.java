package com.velvatra.lux.component.picker.wheelview.listener;

/**
 * Told the index the wheel settles on after the user scrolls it.
 */
public interface LuxPickerItemSelectedListener {
    void onItemSelected(int index);
}
