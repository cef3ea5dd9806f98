/*
 * Carries the inputs of one share request, with a separate webpage-or-image type field per channel
 * that the matching strategy checks before it reads the content fields. Most text fields start as
 * empty strings, while imgUrl, imgFilePath, the mini-program path and user name, and extParams
 * start as null.
 */
package com.velvatra.share.share.model;

import java.io.Serializable;

/**
 * 分享实体，包装分享所需参数
 *
 */
public class ShareModel implements Serializable {
    //----------------静态变量----------------------
    public static final int WECHAT_TYPE_WEBPAGE = 0x65;            //微信网页类型
    public static final int WECHAT_TYPE_IMAGE = 0x66;           //微信图片类型
    public static final int WECHAT_TYPE_MINIPROGRAM = 0x67;         //微信小程序类型

    public static final int WECHATTIMELINE_TYPE_WEBPAGE = 0x68;     //微信朋友圈网页类型
    public static final int WECHATTIMELINE_TYPE_IAMGE = 0x69;       //微信朋友圈图片类型

    /**
     * qqType and qqZoneType are compared with == against these pairs; a value matching neither
     * pair makes the strategy share nothing.
     */
    public static final int QQ_TYPE_WEBPAGE = 0x6a;                //QQ网页类型
    public static final int QQ_TYPE_IMAGE = 0x6b;               //QQ图片类型

    public static final int QQZONE_TYPE_WEBPAGE = 0x6c;            //QQ空间网页类型
    public static final int QQZONE_TYPE_IMAGE = 0x6d;           //QQ空间图片类型

    public static final int WEIBO_TYPE_WEBPAGE = 0x6e;               //微博网页类型
    public static final int WEIBO_TYPE_IMAGE = 0x6f;              //微博图片类型

    //----------------成员变量----------------------
    /**
     * 分享标题
     */
    public String title = "";
    /**
     * 分享内容
     */
    public String desc = "";
    /**
     * 网页分享url
     */
    public String url = "";
    /**
     * 分享图标Url
     */
    public String icon = "";
    /**
     * 目标分享渠道
     */
    public String channel = "";

    /**
     * 网页或图片分享类型
     */
    public int wechatType = WECHAT_TYPE_WEBPAGE;
    /**
     * Every channel defaults to its webpage type, so an untouched model needs a non-empty url to
     * pass the QQ strategies' checks.
     */
    public int wechatTimelineType = WECHATTIMELINE_TYPE_WEBPAGE;
    public int qqType = QQ_TYPE_WEBPAGE;
    public int qqZoneType = QQZONE_TYPE_WEBPAGE;
    public int weiboType = WEIBO_TYPE_WEBPAGE;

    //图片网络url
    public String imgUrl;
    //图片本地路径
    public String imgFilePath;

    public String pageFrom = "";

    //小程序路径
    public String miniProgramPath;

    public String miniAppUserName;

    public String miniAppTitle = "";

    /**
     * Nested data must also be Serializable, or serializing a ShareModel whose extParams is set
     * would fail.
     */
    public static class ExtParams implements Serializable {
        public String shareId;
        public String shareCatId;

    }

    public ExtParams extParams;

}
