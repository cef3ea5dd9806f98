package com.velvatra.sona.component;

/**
 * Common lifecycle of a component: connect, disconnect and message dispatching.
 */
public interface ComponentBasic {
    /**
     * 发起连接
     */
    void connect();

    /**
     * 断开链接
     */
    void disconnect();

    /**
     * 消息分发
     *
     * @param message 消息类型
     * @param data    消息
     */
    void dispatchMessage(ComponentMessage message, Object data);
}
