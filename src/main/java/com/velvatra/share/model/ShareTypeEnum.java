package com.velvatra.share.model;

/** What a share carries: a picture, a web page, or a WeChat mini program. */
public enum ShareTypeEnum {
    IMAGE,
    WEBPAGE,
    MINI_PROGRAM
}
