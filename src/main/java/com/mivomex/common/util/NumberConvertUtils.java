/*
 * Forwards string-to-long parsing to ConvertUtils.toLong, with its decimal fallback.
 */
package com.mivomex.common.util;

public class NumberConvertUtils {

    public static long toLong(String value) {
        return ConvertUtils.toLong(value);
    }
}
