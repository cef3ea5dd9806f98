/*
 * Converts between strings and numbers without throwing. Each parser maps empty input or any
 * exception to zero, and each formatter maps null or failure to an empty string. The integer
 * parsers cut the text at the first dot instead of rounding, so decimal text yields its whole
 * part. Every return path calls AppMethodBeat.o with the same id passed to AppMethodBeat.i on
 * entry, so a new early return must do the same.
 */
package com.velvatra.upload.utils;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * <p>类型转换类</p>
 */

public class QiniuConvertUtils {
    private static final int defaultInt = 0;
    private static final float defaultFloat = 0.0f;

    public static int parseInt(String value) {
        AppMethodBeat.i(7088);
        try {
            // TextUtils.isEmpty treats both null and "" as empty, so null never reaches the
            // parsing below.
            if (TextUtils.isEmpty(value)) {
                AppMethodBeat.o(7088);
                return defaultInt;
            }

            if (!value.contains(".")) {
                int anInt = Integer.valueOf(value);
                AppMethodBeat.o(7088);
                return anInt;
            } else {
                // Keeps only the text before the first dot, which truncates toward zero: "12.9"
                // gives 12 and "-3.7" gives -3, while ".5" leaves an empty part and returns 0.
                String temp = value.substring(0, value.indexOf("."));
                if (TextUtils.isEmpty(temp)) {
                    AppMethodBeat.o(7088);
                    return defaultInt;
                } else {
                    int anInt;
                    // Commas are stripped only on this decimal branch: "1,234.5" becomes 1234,
                    // while "1,234" without a dot goes to Integer.valueOf above, throws, and
                    // returns 0.
                    if (temp.contains(",")) {
                        temp = temp.replace(",", "");
                    }
                    anInt = Integer.valueOf(temp);
                    AppMethodBeat.o(7088);
                    return anInt;
                }
            }
        } catch (Exception e) {
            // Reached on a NumberFormatException, for example "abc" or "3000000000" beyond the int
            // range, so callers cannot tell bad input from a real 0.
            AppMethodBeat.o(7088);
            return defaultInt;
        }
    }

    public static float parseFloat(String value) {
        AppMethodBeat.i(7092);
        try {
            if (TextUtils.isEmpty(value)) {
                AppMethodBeat.o(7092);
                return defaultFloat;
            }

            // Float.valueOf accepts forms such as "1e3" and "NaN"; unparseable text lands in the
            // catch and yields 0.0.
            float aFloat = Float.valueOf(value);
            AppMethodBeat.o(7092);
            return aFloat;
        } catch (Exception e) {
            AppMethodBeat.o(7092);
            return defaultFloat;
        }
    }

    public static long parseLong(String value) {
        AppMethodBeat.i(7096);
        try {
            if (TextUtils.isEmpty(value)) {
                AppMethodBeat.o(7096);
                return defaultInt;
            }

            if (!value.contains(".")) {
                long aLong = Long.valueOf(value);
                AppMethodBeat.o(7096);
                return aLong;
            } else {
                // Same truncation as parseInt but with no comma removal, so "1,234.5" fails in
                // Long.valueOf and returns 0.
                String temp = value.substring(0, value.indexOf("."));
                if (TextUtils.isEmpty(temp)) {
                    AppMethodBeat.o(7096);
                    return defaultInt;
                } else {
                    long aLong = Long.valueOf(temp);
                    AppMethodBeat.o(7096);
                    return aLong;
                }
            }
        } catch (Exception e) {
            AppMethodBeat.o(7096);
            return defaultInt;
        }
    }

    public static double parseDouble(String value) {
        AppMethodBeat.i(7099);
        try {
            if (TextUtils.isEmpty(value)) {
                AppMethodBeat.o(7099);
                // defaultInt widens to 0.0 here, the same zero the other parsers return.
                return defaultInt;
            }

            double aDouble = Double.valueOf(value);
            AppMethodBeat.o(7099);
            return aDouble;
        } catch (Exception e) {
            AppMethodBeat.o(7099);
            return defaultInt;
        }
    }

    public static String doubleToString(Double b) {
        AppMethodBeat.i(7101);
        try {
            // A null box returns "" rather than the "null" text String.valueOf would produce.
            if (b == null) {
                AppMethodBeat.o(7101);
                return "";
            }
            String doubleToString = String.valueOf(b);
            AppMethodBeat.o(7101);
            return doubleToString;
        } catch (Exception e) {
            AppMethodBeat.o(7101);
            return "";
        }
    }

    public static String floatToString(float f) {
        AppMethodBeat.i(7103);
        String floatToString;
        try {
            floatToString = String.valueOf(f);
        } catch (Exception e) {
            e.printStackTrace();
            AppMethodBeat.o(7103);
            return "";
        }
        AppMethodBeat.o(7103);
        return floatToString;
    }

    public static String integerToString(Integer num) {
        AppMethodBeat.i(7106);
        try {
            if (num == null) {
                AppMethodBeat.o(7106);
                return "";
            }
            String integerToString = String.valueOf(num);
            AppMethodBeat.o(7106);
            return integerToString;
        } catch (Exception e) {
            AppMethodBeat.o(7106);
            return "";
        }
    }

    public static String longToString(Long num) {
        AppMethodBeat.i(7108);
        try {
            if (num == null) {
                AppMethodBeat.o(7108);
                return "";
            }
            String longToString = String.valueOf(num);
            AppMethodBeat.o(7108);
            return longToString;
        } catch (Exception e) {
            AppMethodBeat.o(7108);
            return "";
        }
    }

    public static int[] parseIntArray(String[] value) {
        AppMethodBeat.i(7109);
        // Null or empty input returns null, not an empty array, so callers must check for null.
        if (value == null || value.length == 0) {
            AppMethodBeat.o(7109);
            return null;
        }
        int[] intArray = new int[value.length];
        for (int i = 0; i < value.length; i++) {
            // Spaces are removed before parsing, so " 12" gives 12 and "3.7 " gives 3; an
            // unparseable element becomes 0 instead of failing the whole array.
            intArray[i] = parseInt(value[i].replace(" ", ""));
        }
        AppMethodBeat.o(7109);
        return intArray;
    }
}
