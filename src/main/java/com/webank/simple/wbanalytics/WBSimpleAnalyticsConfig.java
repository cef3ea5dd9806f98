/*
 * Keeps process-wide analytics settings in static fields: on/off and debug flags, a source id, two
 * identity values and twenty numbered custom fields. The setters for unionId, ecifNo and each
 * numbered field store the value here and also push it to AnalyticsParams, so the two copies
 * change together. setSourceId, setDebugMode, setGradeCompareType and setEnabled only store, and
 * setEnabled also logs when switched off. Outside code sets the numbered fields by string key
 * through setFieldByKey, which routes each key to its private setter and reports whether the key
 * was recognised.
 */
package com.webank.simple.wbanalytics;

import android.text.TextUtils;

/**
 * All state is static, so every caller in the process shares one set of values and the last write
 * wins.
 */
public class WBSimpleAnalyticsConfig {
    private static final String logTag = WBSimpleAnalyticsConfig.class.getSimpleName();

    /**
     * Kept only in this class; getSourceId is its single reader here.
     */
    private static String sourceId;

    /**
     * Mirrored into AnalyticsParams by setUnionId; this class offers no getter for it.
     */
    private static String unionId;
    /**
     * Mirrored into AnalyticsParams by setEcifNo, like unionId.
     */
    private static String ecifNo;
    /**
     * fieldY0 through fieldY19 each mirror the value last pushed to AnalyticsParams under the
     * matching field_y_N name.
     */
    private static String fieldY0;
    private static String fieldY1;
    private static String fieldY2;
    private static String fieldY3;
    private static String fieldY4;
    private static String fieldY5;
    private static String fieldY6;
    private static String fieldY7;
    private static String fieldY8;
    private static String fieldY9;
    private static String fieldY10;
    private static String fieldY11;
    private static String fieldY12;
    private static String fieldY13;
    private static String fieldY14;
    private static String fieldY15;
    private static String fieldY16;
    private static String fieldY17;
    private static String fieldY18;
    private static String fieldY19;

    /**
     * Defaults to true; setEnabled logs a warning only when this turns false.
     */
    private static boolean enabled = true;
    /**
     * Defaults to false and is changed only through setDebugMode.
     */
    private static boolean debugMode = false;

    private static String gradeCompareType;

    public static void setGradeCompareType(String gradeCompareType) {
        WBSimpleAnalyticsConfig.gradeCompareType = gradeCompareType;
    }

    /**
     * Unlike unionId and ecifNo, the source id is not forwarded to AnalyticsParams.
     */
    public static void setSourceId(String sourceId) {
        WBSimpleAnalyticsConfig.sourceId = sourceId;
    }

    /**
     * Stores locally first, then forwards the same value, so null or empty input clears both
     * copies.
     */
    public static void setUnionId(String unionId) {
        WBSimpleAnalyticsConfig.unionId = unionId;
        AnalyticsParams.setUnionId(unionId);
    }

    public static void setEcifNo(String ecifNo) {
        WBSimpleAnalyticsConfig.ecifNo = ecifNo;
        AnalyticsParams.setEcifNo(ecifNo);
    }

    // Sets one of the "field_y_N" values by its key; returns false for an unknown key
    public static boolean setFieldByKey(String key, String value) {
        // A null or empty key skips straight to the final return false and changes no field.
        if (!TextUtils.isEmpty(key)) {
            // Keys outside the field_y_ family never reach the switch. A key with the prefix but
            // no matching case, such as "field_y_20", hits default and also returns false.
            if (key.startsWith("field_y_")) {
                // The string switch compares exact text, so "field_y_01" or "Field_y_1" match no
                // case.
                switch (key) {
                    case "field_y_0":
                        // Each case hands value to a private setter that stores it and forwards it
                        // to AnalyticsParams. The value itself is not checked, so null or empty
                        // clears that field.
                        setFieldY0(value);
                        break;
                    case "field_y_1":
                        setFieldY1(value);
                        break;
                    case "field_y_2":
                        setFieldY2(value);
                        break;
                    case "field_y_3":
                        setFieldY3(value);
                        break;
                    case "field_y_4":
                        setFieldY4(value);
                        break;
                    case "field_y_5":
                        setFieldY5(value);
                        break;
                    case "field_y_6":
                        setFieldY6(value);
                        break;
                    case "field_y_7":
                        setFieldY7(value);
                        break;
                    case "field_y_8":
                        setFieldY8(value);
                        break;
                    case "field_y_9":
                        setFieldY9(value);
                        break;
                    case "field_y_10":
                        setFieldY10(value);
                        break;
                    case "field_y_11":
                        setFieldY11(value);
                        break;
                    case "field_y_12":
                        setFieldY12(value);
                        break;
                    case "field_y_13":
                        setFieldY13(value);
                        break;
                    case "field_y_14":
                        setFieldY14(value);
                        break;
                    case "field_y_15":
                        setFieldY15(value);
                        break;
                    case "field_y_16":
                        setFieldY16(value);
                        break;
                    case "field_y_17":
                        setFieldY17(value);
                        break;
                    case "field_y_18":
                        setFieldY18(value);
                        break;
                    case "field_y_19":
                        setFieldY19(value);
                        break;
                    default:
                        return false;
                }
                // Reached only after a case matched, because default already returned false.
                return true;
            }
        }
        return false;
    }

    /**
     * Only stored; isDebugMode reads it back.
     */
    public static void setDebugMode(boolean debugMode) {
        WBSimpleAnalyticsConfig.debugMode = debugMode;
    }

    /**
     * Just stores the flag. Turning it back on is silent, and only disabling writes a log line.
     */
    public static void setEnabled(boolean enabled) {
        WBSimpleAnalyticsConfig.enabled = enabled;

        if (!enabled) {
            WBSLogger.d(logTag, "!!!!!!WBAnalyticsService has been disabled!!!!!!");
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static String getSourceId() {
        return sourceId;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /**
     * Only fieldY0 has a public getter; the other nineteen values can be read back only inside
     * this class.
     */
    public static String getFieldY0() {
        return fieldY0;
    }

    /**
     * Private, so outside code goes through setFieldByKey. All twenty numbered setters follow this
     * store-then-forward pattern, and the local copy is written before AnalyticsParams.
     */
    private static void setFieldY0(String fieldY0) {
        WBSimpleAnalyticsConfig.fieldY0 = fieldY0;
        AnalyticsParams.setField_y_0(fieldY0);
    }

    private static String getFieldY1() {
        return fieldY1;
    }

    private static void setFieldY1(String fieldY1) {
        WBSimpleAnalyticsConfig.fieldY1 = fieldY1;
        AnalyticsParams.setField_y_1(fieldY1);
    }

    private static String getFieldY2() {
        return fieldY2;
    }

    private static void setFieldY2(String fieldY2) {
        WBSimpleAnalyticsConfig.fieldY2 = fieldY2;
        AnalyticsParams.setField_y_2(fieldY2);
    }

    private static String getFieldY3() {
        return fieldY3;
    }

    private static void setFieldY3(String fieldY3) {
        WBSimpleAnalyticsConfig.fieldY3 = fieldY3;
        AnalyticsParams.setField_y_3(fieldY3);
    }

    private static String getFieldY4() {
        return fieldY4;
    }

    private static void setFieldY4(String fieldY4) {
        WBSimpleAnalyticsConfig.fieldY4 = fieldY4;
        AnalyticsParams.setField_y_4(fieldY4);
    }

    private static String getFieldY5() {
        return fieldY5;
    }

    private static void setFieldY5(String fieldY5) {
        WBSimpleAnalyticsConfig.fieldY5 = fieldY5;
        AnalyticsParams.setField_y_5(fieldY5);
    }

    private static String getFieldY6() {
        return fieldY6;
    }

    private static void setFieldY6(String fieldY6) {
        WBSimpleAnalyticsConfig.fieldY6 = fieldY6;
        AnalyticsParams.setField_y_6(fieldY6);
    }

    private static String getFieldY7() {
        return fieldY7;
    }

    private static void setFieldY7(String fieldY7) {
        WBSimpleAnalyticsConfig.fieldY7 = fieldY7;
        AnalyticsParams.setField_y_7(fieldY7);
    }

    private static String getFieldY8() {
        return fieldY8;
    }

    private static void setFieldY8(String fieldY8) {
        WBSimpleAnalyticsConfig.fieldY8 = fieldY8;
        AnalyticsParams.setField_y_8(fieldY8);
    }

    private static String getFieldY9() {
        return fieldY9;
    }

    private static void setFieldY9(String fieldY9) {
        WBSimpleAnalyticsConfig.fieldY9 = fieldY9;
        AnalyticsParams.setField_y_9(fieldY9);
    }

    private static String getFieldY10() {
        return fieldY10;
    }

    private static void setFieldY10(String fieldY10) {
        WBSimpleAnalyticsConfig.fieldY10 = fieldY10;
        AnalyticsParams.setField_y_10(fieldY10);
    }

    private static String getFieldY11() {
        return fieldY11;
    }

    private static void setFieldY11(String fieldY11) {
        WBSimpleAnalyticsConfig.fieldY11 = fieldY11;
        AnalyticsParams.setField_y_11(fieldY11);
    }

    private static String getFieldY12() {
        return fieldY12;
    }

    private static void setFieldY12(String fieldY12) {
        WBSimpleAnalyticsConfig.fieldY12 = fieldY12;
        AnalyticsParams.setField_y_12(fieldY12);
    }

    private static String getFieldY13() {
        return fieldY13;
    }

    private static void setFieldY13(String fieldY13) {
        WBSimpleAnalyticsConfig.fieldY13 = fieldY13;
        AnalyticsParams.setField_y_13(fieldY13);
    }

    private static String getFieldY14() {
        return fieldY14;
    }

    private static void setFieldY14(String fieldY14) {
        WBSimpleAnalyticsConfig.fieldY14 = fieldY14;
        AnalyticsParams.setField_y_14(fieldY14);
    }

    private static String getFieldY15() {
        return fieldY15;
    }

    private static void setFieldY15(String fieldY15) {
        WBSimpleAnalyticsConfig.fieldY15 = fieldY15;
        AnalyticsParams.setField_y_15(fieldY15);
    }

    private static String getFieldY16() {
        return fieldY16;
    }

    private static void setFieldY16(String fieldY16) {
        WBSimpleAnalyticsConfig.fieldY16 = fieldY16;
        AnalyticsParams.setField_y_16(fieldY16);
    }

    private static String getFieldY17() {
        return fieldY17;
    }

    private static void setFieldY17(String fieldY17) {
        WBSimpleAnalyticsConfig.fieldY17 = fieldY17;
        AnalyticsParams.setField_y_17(fieldY17);
    }

    private static String getFieldY18() {
        return fieldY18;
    }

    private static void setFieldY18(String fieldY18) {
        WBSimpleAnalyticsConfig.fieldY18 = fieldY18;
        AnalyticsParams.setField_y_18(fieldY18);
    }

    private static String getFieldY19() {
        return fieldY19;
    }

    private static void setFieldY19(String fieldY19) {
        WBSimpleAnalyticsConfig.fieldY19 = fieldY19;
        AnalyticsParams.setField_y_19(fieldY19);
    }
}
