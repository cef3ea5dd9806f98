package com.mivomex.common.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Number parsing and the short forms of counts shown in the lists and rooms.
 */
public class ConvertUtils {

    private static final long TEN_THOUSAND = 10_000L;
    private static final long HUNDRED_MILLION = 100_000_000L;

    /**
     * A count for the action bars: below 10000 as is, then with one decimal and "w" (12345 gives
     * "1.2w"). Zero, negative or unreadable counts give defaultText.
     */
    public static String formatCount(Object count, String defaultText) {
        double value = toDouble(count);
        if (value <= 0) {
            return defaultText;
        }
        if (value < TEN_THOUSAND) {
            return String.valueOf((long) value);
        }
        return oneDecimal(value / TEN_THOUSAND) + "w";
    }

    /**
     * Like formatCount, with "万" as the unit.
     */
    public static String formatTutorialCount(Object count, String defaultText) {
        double value = toDouble(count);
        if (value <= 0) {
            return defaultText;
        }
        if (value < TEN_THOUSAND) {
            return String.valueOf((long) value);
        }
        return oneDecimal(value / TEN_THOUSAND) + "万";
    }

    /**
     * Large values with "万" (ten thousands) or "亿" (hundred millions) and one decimal; zero,
     * negative or unreadable values give defaultText.
     */
    public static String formatNumber(Object number, String defaultText) {
        double value = toDouble(number);
        if (value <= 0) {
            return defaultText;
        }
        if (value < TEN_THOUSAND) {
            return String.valueOf((long) value);
        }
        if (value < HUNDRED_MILLION) {
            return oneDecimal(value / TEN_THOUSAND) + "万";
        }
        return oneDecimal(value / HUNDRED_MILLION) + "亿";
    }

    public static String formatStringByUnit(Object number, String defaultText) {
        return formatNumber(number, defaultText);
    }

    public static String getMoney(Object number, String defaultText) {
        return formatNumber(number, defaultText);
    }

    /**
     * Counts of a thousand and more in "K" with one decimal (1500 gives "1.5K").
     */
    public static String getCountKNum(Object number, String defaultText) {
        double value = toDouble(number);
        if (value <= 0) {
            return defaultText;
        }
        if (value < 1000) {
            return String.valueOf((long) value);
        }
        return oneDecimal(value / 1000) + "K";
    }

    public static long toLong(String value) {
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                // not a plain integer, read it as a decimal below
            }
        }
        return (long) toDouble(value);
    }

    public static long parseNumber(String value) {
        return toLong(value);
    }

    public static int convertToInt(String value) {
        return (int) toDouble(value);
    }

    public static int toInt(String value) {
        return convertToInt(value);
    }

    /**
     * An id that is never null.
     */
    public static String toSafeId(String id) {
        return id == null ? "" : id.trim();
    }

    private static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value == null || TextUtils.isEmpty(value.toString().trim())) {
            return 0;
        }
        try {
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String oneDecimal(double value) {
        return new BigDecimal(value).setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString();
    }
}
