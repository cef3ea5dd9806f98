/*
 * Holds one gift's display and sale data as a Serializable bean with mutable fields. Most fields
 * are plain nullable properties. The free, graffiti, fan-exclusive and lock flags are read through
 * helper functions that turn stored ints or nullable booleans into plain booleans, with null
 * reading as false.
 */
package com.ixrovio.lego.bean

import com.bx.soraka.trace.core.AppMethodBeat
import java.io.Serializable

class GiftInfo : Serializable {

    /**
     * 送给主播的礼物
     */
    var receiveId: String? = null

    /**
     * 礼物ID
     */
    var id: String? = null
    var giftBaseMap: String? = null
    /**
     * 礼物描述
     */
    var giftDesc: String? = null
    /**
     * 礼物动画
     */
    var animationName: String? = null
    /**
     * 礼物gif
     */
    var animationGif: String? = null
    /**
     * 礼物apng版本
     */
    var animationApng: String? = null
    /**
     * 礼物图片
     */
    var img: String? = null
    /**
     * 礼物名称
     */
    var name: String? = null
    /**
     * 礼物钻石
     */
    var diamond: Int = 0
    /**
     * 礼物位置
     */
    var position: Int = 0
    /**
     * 礼物角标
     */
    var icon: String? = null
    /**
     * 礼物对应性别
     */
    var gender: Int = 0

    var isSelected: Boolean = false

    /**
     * Level data for level gifts. GiftLevelInfo is also Serializable, so it is serialized together
     * with this object.
     */
    var giftLevelInfo: GiftLevelInfo? = null

    var isGiftLevel: Boolean = false

    var activityLink: String?=null
    var activityTitle: String?=null
    var activityImg: String?=null
    var freeDuration: Long = 0
    var overdueTime: Long = 0

    /***
     * 是否是全屏
     */
    var isFullscreen: Boolean = false

    /**
     * 免费 礼物
     */
    private var isFree: Int = 0

    var isChoice: Boolean = false
    var isLock: Boolean? = false//是否锁定

    /**
     * 粉丝专属礼物
     */
    var isFansExclusiveGift: Boolean? = false

    /**
     * 涂鸦礼物
     */
    var isGraffitiGift: Int? = 0

    val hitTime: Int? = 0

    /**
     * 是否连击礼物
     */
    var isDoubleHit: Boolean = false

    /**
     * 礼物数量列表
     */
    var giftNumberConfig: List<GiftNumberConfig>? = null

    var giftTimeState: String? = null

    /**
     * 礼物版本
     */
    var version: Int = 0

    var count: Int = 0

    /**
     * 是否是免费礼物
     */
    fun isFree(): Boolean {
        return isFree == 1
    }

    /**
     * 是否是涂鸦礼物
     */
    fun isGraffiti(): Boolean {
        AppMethodBeat.i(19072)
        // Elvis binds tighter than ==, so this reads (isGraffitiGift ?: 0) == 1. Null becomes 0
        // and gives false, 1 gives true, and 2 gives false.
        val graffiti = isGraffitiGift ?: 0 == 1
        AppMethodBeat.o(19072)
        return graffiti
    }

    /**
     * 是否是粉丝专属礼物
     */
    fun exclusiveFansGift(): Boolean {
        AppMethodBeat.i(19074)
        // A null flag reads as not exclusive.
        val exclusive = isFansExclusiveGift ?: false
        AppMethodBeat.o(19074)
        return exclusive
    }

    /**
     * 判断粉丝专属礼物是否锁定
     */
    fun isFansGiftLock(): Boolean {
        AppMethodBeat.i(19075)
        // A null lock flag reads as unlocked.
        val locked = isLock ?: false
        AppMethodBeat.o(19075)
        return locked
    }

    fun setIsFree(isFree: Int) {
        this.isFree = isFree
    }

    init {
        AppMethodBeat.i(19077)
        AppMethodBeat.o(19077)
    }
}
