/*
 * Converts pixels to dp, rounding half up: 3 px at density 2 gives 2.
 */
package com.velvatra.android.h5container.util

import android.content.res.Resources

object H5DisplayUtil {
    @JvmStatic
    fun pxToDp(px: Number): Int = (px.toFloat() / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
