/*
 * Java-callable wrappers over Kotlin's null-safe checks, so null counts as both empty and blank.
 */
package com.velvatra.android.h5container.util

object StringUtils {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** Not empty and not only whitespace. */
    @JvmStatic
    fun isNotBlank(text: CharSequence?): Boolean = !text.isNullOrBlank()
}
