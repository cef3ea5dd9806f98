/*
 * Parses a decimal integer string without throwing: null, empty, non-numeric or out-of-int-range
 * input yields the caller's default.
 */
package com.elralix.net.util;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

public class ConvertUtil {

    /**
     * 将一个表示整形的字符串转为整形
     */
    public static int str2Int(String value, int def) {
        AppMethodBeat.i(1776);
        if(TextUtils.isEmpty(value)){
            AppMethodBeat.o(1776);
            return def;
        }
        try {
            int result = Integer.valueOf(value);
            AppMethodBeat.o(1776);
            return result;
        } catch (Exception e) {
            AppMethodBeat.o(1776);
            return def;
        }
    }

}
