package com.ixrovio.baselive.livebus

/**
 * Subclasses are limited to this file, so a `when` over LiveEvent can be exhaustive, and adding an
 * event forces every exhaustive `when` to handle it. Object events carry no payload and are single
 * shared instances; data-class events compare by their fields.
 */
sealed class LiveEvent {

    // 五子棋 开游戏 闭麦
    data class GobangForceMuteEvent(val mute: Boolean) : LiveEvent()

    // 五子棋 闭麦
    data class GobangMicEvent(val mute: Boolean) : LiveEvent()

    // 语音轮播 是否闭麦
    object VoiceLinkMicEvent : LiveEvent()

    // 语音轮播 麦位闭麦结果
    data class VoiceLinkMicResultEvent(val mute: Boolean) : LiveEvent()

    // 游戏面板显示
    data class PanelChangeEvent(val visible: Boolean) : LiveEvent()

    // 显示团后活动容器
    object ShowActivityContainerEvent : LiveEvent()

    // 关闭团后活动容器
    object CloseActivityContainerEvent : LiveEvent()

    /**
     * doric web 交互使用
     */
    data class DoricEvent(var key: String, var data: String = "") : LiveEvent()

    /**
     * 直播间微直播频道切换 点击入口
     */
    data class StmChannelChoiceEvent(
        val categoryId: Int?,
        val tab: Int?
    ) : LiveEvent()

    /**
     * 直播间微直播页 tab 选中
     */
    data class StmOnTabSelectEvent(
        val tab: Int?
    ) : LiveEvent()

    /**
     * 直播间微视频卡片 点击中间区域
     */
    object StmCenterClickEvent : LiveEvent()

    /**
     *  微直播 新增 收藏 关注 老板 同步 直播流里用户信息
     */
    data class StmAnchorInfoUpdateEvent(val userInfo: Any?) : LiveEvent()

    /**
     * web 关闭事件
     */
    data class WebCloseEvent(var type: Int? = 0) : LiveEvent() // 默认 0，关闭整个 web，1：关闭子类型

    /**
     * 座位声音标记事件
     */
    data class SeatSoundSignEvent(var seatIds: Array<String>) : LiveEvent()

}
