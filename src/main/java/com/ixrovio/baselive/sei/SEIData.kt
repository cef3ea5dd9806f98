/*
 * Defines a closed set of mutable data-class payloads for live-room SEI messages, so a `when` over
 * SEIData can cover every subtype without an else branch.
 */
package com.ixrovio.baselive.sei

/**
 * Description: 直播间SEI数据
 */
sealed class SEIData {
    /**
     * Both fields must be supplied, and ts is a String here, unlike the Long ts in VoiceData.
     */
    data class LinkStateData(
            var state: Int,
            var ts: String
    ) : SEIData()

    /**
     * Every field has a default, so a no-argument instance can be built, with the nullable fields
     * left null.
     */
    data class FlappyBokeData(
            var state: Int = 0,                        //插旗业务状态
            var supportCount: Int = 0,          //送花数量
            var helpStartTime: Long? = null,     //前端界面的CAS开始时间 秒
            var game: String? = null,
            var gameId: String? = null,
            var difficulty: String? = null,
            var needClip: Int = 0,               //是否需要录屏 0 不需要录屏 大于0需要录屏
            var widthPx: Int = 0,                //描述插旗页面宽度 单位为px
            var heightPx: Int = 0,               //描述插旗页面高度 单位为px
            var isPC: Int = 0,                    //录屏页面是否是竖屏模式 0:竖屏 1:横屏
            var v: Int = 0,                      //游戏版本
            var feeType: String? = null         //0--收费；1--不收费
    ) : SEIData()

    data class AdventureData(
            var state: Int = 0,
            var point: Int = 0,
            var forwardIndex: Int = 0,
    ) : SEIData()

    /**
     * teeth and currentTurn default to null rather than empty values, so readers must null-check
     * them.
     */
    data class SharkData(
        var state: Int = 0,
        var teeth: List<Int>? = null,
        var gameResult: Boolean = false,
        var hasRedPacket: Boolean = false,
        var currentTurn: SharkTurn? = null
    ) : SEIData() {
        /**
         * The uid defaults to an empty string, not null.
         */
        data class SharkTurn(
            var uid: String = "",
            var state: Int = 0,
            var toothNo: Int = 0
        )
    }

    data class VoiceData(
            var speakingUids: List<String>,
            var ts: Long = 0
    ) : SEIData()

    /**
     * Only winnerUid may be null, and all four fields must be supplied.
     */
    data class PKLinkData(
        var state: Int,
        var startTime: Long,
        var duration: Int,
        var winnerUid: String?
    ) : SEIData()
}
