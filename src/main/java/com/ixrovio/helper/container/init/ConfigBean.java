/*
 * Serializable holder of connection and polling settings: one enable flag plus five integer
 * intervals and timeouts.
 */
package com.ixrovio.helper.container.init;

import java.io.Serializable;

public class ConfigBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 是否启用
     */
    public boolean c;
    /**
     * 事件间隔
     */
    public int ei;
    /**
     * 事件轮询间隔
     */
    public int pi;
    /**
     * 轮询失败超时时间
     */
    public int pt;
    /**
     * 心跳
     */
    public int ht;
    /**
     * 链接超时
     */
    public int ct;

}
