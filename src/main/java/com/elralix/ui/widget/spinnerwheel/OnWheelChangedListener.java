package com.elralix.ui.widget.spinnerwheel;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
