/*
 * Integer message kinds that MessageAdapter uses as view type keys, each mapped to its own row
 * delegate.
 */
package com.ixrovio.im.session;

/**
 * 消息类型
 */
public interface MessageType {

    /**
     * 未知消息类型
     */
    int UNKNOWN = -1;

    /**
     * 文本消息类型
     */
    int TEXT = 1;

    /**
     * 图片消息类型
     */
    int IMAGE = 2;

    /**
     * 礼物消息类型
     */
    int GIFT = 204;

    int WARN = 117;

    int WARN_MONEY = 714;

    /**
     * CP 绑定消息
     */
    int COUPLE = 2020;

    int EMOTICON = 21;
}
