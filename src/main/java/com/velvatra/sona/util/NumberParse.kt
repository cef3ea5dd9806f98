/*
 * Parses a decimal integer, giving the default for null, empty or unparseable input, such as
 * "12a".
 */
package com.velvatra.sona.util

object NumberParse {
    @JvmStatic
    fun parseIntOrDefault(value: String?, defaultValue: Int): Int {
        return if (value == null || value.length <= 0) defaultValue else try {
            Integer.parseInt(value)
        } catch (e: Exception) {
            defaultValue
        }
    }
}
