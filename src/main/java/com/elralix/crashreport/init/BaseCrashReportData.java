package com.elralix.crashreport.init;

import org.json.JSONObject;

/**
 * What the app tells the crash reporter about itself and the user.
 */
public interface BaseCrashReportData {

    String getAppCode();

    boolean isDebug();

    JSONObject getUserData();

    String getActivityStack();

    String getAppTag();

    String getAppVersion();

    /**
     * The app the report is filed under: its code.
     */
    default String getAppId() {
        return getAppCode();
    }

    /**
     * The build the stack traces map to: the app tag, which carries the version code.
     */
    default String getMapId() {
        return getAppTag();
    }

    /**
     * A JSON that the report starts from; null starts from an empty one.
     */
    default JSONObject getBaseJson() {
        return null;
    }

    /**
     * The app's recent deep links, one a line; none by default.
     */
    default String getUrlSchemaHistory() {
        return "";
    }
}
