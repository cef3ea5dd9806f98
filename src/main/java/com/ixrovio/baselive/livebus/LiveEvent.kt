package com.ixrovio.baselive.livebus

import com.ixrovio.baselive.im.msg.GiftRewardMessage

/**
 * Every subclass must be declared in this file, so a `when` used as an expression over LiveEvent
 * must cover every case; adding an event breaks those until a branch is added. Data-class events
 * compare by their fields, and GiftPanelCloseEvent is one shared instance.
 */
sealed class LiveEvent {


    /**
     * 开关贵族弹幕的设置
     */
    data class SwitchNobleBarrageEvent(val enable: Boolean) : LiveEvent()

    /**
     * 开关贵族进场消息的设置
     */
    data class SwitchNobleEntryMsg(val enable: Boolean) : LiveEvent()

    /**
     * 开关礼物特效消息的设置
     */
    data class SwitchEffectEvent(val enable: Boolean) : LiveEvent()

    /**
     * 开关麦克风的设置
     */
    data class SwitchMicEvent(val enable: Boolean) : LiveEvent()


    /**
     * 礼物面板高度变化
     */
    data class GiftPanelChangeEvent(val height: Int) : LiveEvent()

    /**
     * 调起礼物面板事件
     */
    data class OpenGiftPanelEvent(
        val action: Int = 0,//调起模式
        val giftId: Int = 0,//指定赠送的礼物ID
        val tabId: Int = 0, //指定赠送的礼物所属Tab
        val giftNumber: Int = 0,//指定赠送的礼物数量
        val extraAwakenScheme: String? = ""//用于指定唤醒礼物，格式可参照uri结构
    ) : LiveEvent()

    /**
     * 礼物面板展示状态
     */
    data class GiftPanelEvent(val showing: Boolean) : LiveEvent()

    /**
     * 发送stm礼物
     */
    data class StmStickerGift(val stickerMessage: GiftRewardMessage) : LiveEvent()

    /**
     * 关闭礼物面板
     */
    object GiftPanelCloseEvent : LiveEvent()

    /**
     * 涂鸦礼物
     */
    data class GraffitiPanelOpen(val giftId: Int, val tabId: Int) : LiveEvent()

    /**
     *打开不同的customization礼物面板
     */
    data class OpenCustomizationGiftPanel(
        val giftId: Int,
        val tabId: Int,
        val needLogin: Boolean = true,
        val source:String = "1"
    ) : LiveEvent()

}
