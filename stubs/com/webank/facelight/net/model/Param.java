// Stand-in for the WeBank cloud face-verification SDK, which no registry serves. Like a sign-in
// service it is not rebuilt: its licence check refuses, so the app's face check answers "not verified".
package com.webank.facelight.net.model;

public class Param {
    private static String appId, orderNo, userId, version, enKey, compareMode, faceId, imei, deviceInfo,
            gradeCompareType, csrfToken;

    public static String getAppId() { return appId; }
    public static void setAppId(String v) { appId = v; }
    public static String getOrderNo() { return orderNo; }
    public static void setOrderNo(String v) { orderNo = v; }
    public static String getUserId() { return userId; }
    public static void setUserId(String v) { userId = v; }
    public static String getVersion() { return version; }
    public static void setVersion(String v) { version = v; }
    public static void setEnKey(String v) { enKey = v; }
    public static String getCompareMode() { return compareMode; }
    public static void setCompareMode(String v) { compareMode = v; }
    public static void setFaceId(String v) { faceId = v; }
    public static void setImei(String v) { imei = v; }
    public static String getDeviceInfo() { return deviceInfo; }
    public static void setDeviceInfo(String v) { deviceInfo = v; }
    public static void setGradeCompareType(String v) { gradeCompareType = v; }
    public static void setCsrfToken(String v) { csrfToken = v; }
}
