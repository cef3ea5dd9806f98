/*
 * Holds the playback data for one gift effect: its diamond value, effect type, trick level,
 * optional graffiti data, custom-gift flag and extra string map. It extends EffectSpecialInfo.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

/**
 * <pre>
 *     desc   : 礼物的特效
 * </pre>
 */
class     GiftSpecialPlay (
        var diamondValue: Int = 0,
        type: EffectSpecialType = EffectSpecialType.MP4,
        trickLevel: Int = 1,
        var graffitiInfo: GraffitiSpecialInfo? = null,      //涂鸦礼物的信息
        var isCustomGift: Boolean = false,          //是否为定制礼物
        var extraInfo: HashMap<String, String>? = null    //额外的信息

) : EffectSpecialInfo() {

    var type = type

    var trickLevel = trickLevel //面板的玩法等级，1：低 2：中 3：高

    /**
     * Maps 1, 2 and 3 to LOW, MIDDLE and HIGH. Any other value, such as 0 or 4, falls back to LOW.
     */
    fun getSpecialLevel(): SpecialLevel = when (trickLevel) {
        1 -> SpecialLevel.LOW
        2 -> SpecialLevel.MIDDLE
        3 -> SpecialLevel.HIGH
        else -> SpecialLevel.LOW
    }

}
