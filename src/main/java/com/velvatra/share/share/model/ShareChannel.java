/*
 * Channel identifiers kept as plain strings whose values equal their field names; ShareItemBean
 * and the share strategies compare channels against them.
 */
package com.velvatra.share.share.model;

public class ShareChannel {

    public static final String wechatFriends = "wechatFriends";
    public static final String wechatMoment = "wechatMoment";
    public static final String qqFriends = "qqFriends";
    public static final String qqZone = "qqZone";
    public static final String sinaWeibo = "sinaWeibo";

    // 以下为自定分享项

    public static final String yppFriends = "yppFriends";
    public static final String timeline = "timeline";
}
