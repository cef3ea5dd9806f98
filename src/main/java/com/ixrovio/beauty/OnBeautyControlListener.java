/*
 * Contract through which controls push beauty, filter and makeup values, each as a float.
 */
package com.ixrovio.beauty;

/**
 * Beauty Percentage Control Listener
 */
public interface OnBeautyControlListener {
    void setBeautyValue(String key, float value);

    void setFilterStrength(String tone, float value);

    void setMakeupValue(String target, String type, float value);
}
