/*
 * Holds shared string constants: one live status value, three live type values and four
 * application package names, all public static final.
 */
package com.ixrovio.baselive.constant;

public class LiveConfig {

    //直播状态：直播中
    public static final String STATUS_LIVING = "LIVING";

    //直播类型：直播
    public static final String TYPE_LIVE = "LIVE";

    //直播类型：语音
    public static final String TYPE_CHAT = "CHAT";

    //直播类型：连聊
    public static final String TYPE_FRIEND = "FRIEND";

    //包名
    public static final String PACKAGE_XIAOYUZHOU = "com.mivomex.xiaoyuzhou";

    //包名
    public static final String PACKAGE_HELPER = "com.ixrovio.helper";

    //包名
    public static final String PACKAGE_GAIGAI = "com.yitantech.gaigai";

    //包名
    public static final String PACKAGE_YUER = "com.velvatra.yuer";
}
