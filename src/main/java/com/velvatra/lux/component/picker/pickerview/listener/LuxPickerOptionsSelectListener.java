package com.velvatra.lux.component.picker.pickerview.listener;

import android.view.View;

/** Told which option of each column was confirmed; a missing column reports 0. */
public interface LuxPickerOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
