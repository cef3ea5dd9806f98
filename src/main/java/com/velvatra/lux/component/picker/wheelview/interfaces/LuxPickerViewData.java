package com.velvatra.lux.component.picker.wheelview.interfaces;

/**
 * An item a picker wheel can show: the wheel draws the text this returns.
 */
public interface LuxPickerViewData {
    String getPickerViewText();
}
