package com.ixrovio.baselive.livebus

/**
 * desc   :直播间页面总线
 */
sealed class LiveEvent {

    /**
     * 返回键事件
     */
    object BackPressEvent : LiveEvent()

    /**
     * 用户点击贡献榜
     */
    object ContributeClickEvent : LiveEvent()

    /**
     * 用户点击清晰度
     */
    object SharpnessClickEvent : LiveEvent()

    /**
     * 用户点击聊天
     */
    object ChatClickEvent : LiveEvent()

    /**
     * 用户喜欢直播间，点击like后的事件
     */
    object LikeClickEvent : LiveEvent()

    /**
     * 通知直播间重新拉流
     */
    object RefreshPlayEvent : LiveEvent()

    /**
     * 开始播放流的事件
     */
    object PlayerStartEvent : LiveEvent()

    /**
     * RTP挂断事件
     */
    object RTPHangupEvent : LiveEvent()


    /**
     * 清晰度发生切换的事件
     */
    data class SharpnessSwitchEvent(var desc: String? = null) : LiveEvent()

    /**
     * 清晰度选择事件
     */
    object SharpnessSelectEvent : LiveEvent()

    /**
     * 举报充值事件
     */
    object ReportRechargeEvent :LiveEvent()

    /**
     * 通知房间公告有更新
     */
    object NoticeUpdateEvent : LiveEvent()

    /**
     *  草莓电台申请列表
     */
    object StrawberryApplyListEvent : LiveEvent()

    /**
     * 打开草莓电台引导
     */
    object StrawberryGuideEvent : LiveEvent()

    /**
     * 上麦草莓电台
     */
    object StrawberryTransStartEvent : LiveEvent()

    /**
     * 下麦草莓电台
     */
    object StrawberryTransEndEvent : LiveEvent()

    /**
     * 打开竞猜面板
     */
    object OpenGuessPanel : LiveEvent()

    /**
     *  冒险申请列表
     */
    object AdventureApplyListEvent : LiveEvent()

    /**
     *  直播间下麦
     */
    object AdventureToEndEvent : LiveEvent()

    /**
     *  冒险位置消息
     */
    object AdventureLocationEvent : LiveEvent()

    /**
     *  语音直播用户上麦
     */
    object AdventureTransStartEvent : LiveEvent()

    /**
     *  PK 连线结果
     */
    object PKLinkResultEvent : LiveEvent()

    /**
     *  语音直播用户下麦
     */
    object AdventureTransEndEvent : LiveEvent()

    /**
     *  显示背景音乐
     */
    object ShowBackMusicEvent : LiveEvent()

    /**
     *  显示音效
     */
    object ShowEffectMusicEvent : LiveEvent()

    /**
     * 更新游戏列表的事件
     */
    data class UpdateGamesEvent(
        val changeGameIcon: Boolean = true,
        val showVoiceLink: Boolean = false
    ) : LiveEvent()

    /**
     * 显示悬浮直播间小窗事件
     */
    object ShowLiveWindowEvent : LiveEvent()

    //玩家帮帮小游戏，游戏失败的倒计时
    object FBHelpGameFailureCountDown : LiveEvent()

    //玩家帮帮小游戏，成功的倒计时
    object FBHelpSucCountDown : LiveEvent()

    //玩家帮帮小游戏，失败的倒计时
    object FBHelpFailureCountDown : LiveEvent()

    //玩家帮帮小游戏，输赢的回调结果
    data class FBHelpResult(val result: Boolean) : LiveEvent()

    //玩家帮帮小游戏清除增员
    object FBCleanIncreasePeople : LiveEvent()

    //音量变化
    data class FBVolumeEvent(val volume: Double) : LiveEvent()

    /**
     * 通知游戏开始
     */
    data class FBGameStartEvent(val gameId: String, val difficulty: String?, val feeType: String) : LiveEvent()


}
