// Stand-in for the WeBank analytics SDK's parameter store (com.webank.simple.wbanalytics.AnalyticsParams):
// keeps the values that WBSimpleAnalyticsConfig hands on; nothing is reported.
package com.webank.simple.wbanalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores unionId, ecifNo and twenty numbered fields in static state shared by all callers; values
 * are only kept, and nothing in this class reads them back or sends them.
 */
class AnalyticsParams {
    private static final Map<String, String> FIELDS = new HashMap<>();
    private static String unionId;
    private static String ecifNo;

    static void setUnionId(String value) { unionId = value; }
    static void setEcifNo(String value) { ecifNo = value; }
    static void setField_y_0(String value) { FIELDS.put("field_y_0", value); }
    static void setField_y_1(String value) { FIELDS.put("field_y_1", value); }
    static void setField_y_2(String value) { FIELDS.put("field_y_2", value); }
    static void setField_y_3(String value) { FIELDS.put("field_y_3", value); }
    static void setField_y_4(String value) { FIELDS.put("field_y_4", value); }
    static void setField_y_5(String value) { FIELDS.put("field_y_5", value); }
    static void setField_y_6(String value) { FIELDS.put("field_y_6", value); }
    static void setField_y_7(String value) { FIELDS.put("field_y_7", value); }
    static void setField_y_8(String value) { FIELDS.put("field_y_8", value); }
    static void setField_y_9(String value) { FIELDS.put("field_y_9", value); }
    static void setField_y_10(String value) { FIELDS.put("field_y_10", value); }
    static void setField_y_11(String value) { FIELDS.put("field_y_11", value); }
    static void setField_y_12(String value) { FIELDS.put("field_y_12", value); }
    static void setField_y_13(String value) { FIELDS.put("field_y_13", value); }
    static void setField_y_14(String value) { FIELDS.put("field_y_14", value); }
    static void setField_y_15(String value) { FIELDS.put("field_y_15", value); }
    static void setField_y_16(String value) { FIELDS.put("field_y_16", value); }
    static void setField_y_17(String value) { FIELDS.put("field_y_17", value); }
    static void setField_y_18(String value) { FIELDS.put("field_y_18", value); }
    static void setField_y_19(String value) { FIELDS.put("field_y_19", value); }
}
