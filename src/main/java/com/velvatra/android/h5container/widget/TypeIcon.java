package com.velvatra.android.h5container.widget;

/** The right button of the title bar: the default (none) or the edit glyph. */
public enum TypeIcon {
    DEFAULT,
    FAKE_ACTION_EDIT
}
