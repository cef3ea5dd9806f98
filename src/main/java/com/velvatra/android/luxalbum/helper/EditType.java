package com.velvatra.android.luxalbum.helper;

/**
 * How much editing the picker offers: none, or the full editor (paint) with its own buttons.
 */
public enum EditType {
    NONE,
    FULL_EDIT
}
