package com.ixrovio.baselive.im.extra

/**
 * Desc: 对业务而言，新增一个自定义im消息时，应当实现该类
 */
interface IMSupportListener {

    /**
     * 接收到im消息时，应当如何解析。
     * @param type 消息类型
     * @param data 消息data字段
     */
    fun onMessage(type: Int, data: String)
}
