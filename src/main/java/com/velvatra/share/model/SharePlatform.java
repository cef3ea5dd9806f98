package com.velvatra.share.model;

/** The platform a share went to. */
public enum SharePlatform {
    Wechat,
    QQ
}
