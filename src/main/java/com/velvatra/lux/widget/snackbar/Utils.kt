/*
 * Checks that a context's theme defines colorPrimary and throws IllegalArgumentException
 * otherwise.
 */
package com.velvatra.lux.widget.snackbar

import android.content.Context
import com.velvatra.lux.R

object Utils {
    /**
     * These attributes exist in AppCompat
     */
    private val APPCOMPAT_CHECK_ATTRS = intArrayOf(R.attr.colorPrimary)

    @JvmStatic
    fun checkAppCompatTheme(context: Context) {
        val array = context.obtainStyledAttributes(APPCOMPAT_CHECK_ATTRS)
        // Index 0 is the only attribute checked; recycle runs before require, so the array is
        // released even when it throws.
        val failed = !array.hasValue(0)
        array.recycle()
        require(!failed) { "You need to use a Theme.AppCompat theme (or descendant) with the design library." }
    }
}
