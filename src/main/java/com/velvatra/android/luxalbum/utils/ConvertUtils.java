/*
 * Converts dp to px with the system density, rounded to nearest.
 */
package com.velvatra.android.luxalbum.utils;

import android.content.res.Resources;

public class ConvertUtils {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
