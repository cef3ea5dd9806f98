/*
 * Holds a box diamond count, box gift list and reward texts; the two var fields stay mutable, and
 * @Parcelize generates the Parcelable code.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcelable

import com.ixrovio.baselive.im.msg.GiftCollectMessage
import kotlinx.android.parcel.Parcelize

@Parcelize
data class TreasureEffectInfo(
    val boxDiamond: Int? = 0,
    val boxGifts: GiftCollectMessage.BoxGiftInfoList? = null,
    var needPrefixDesc: Int = 0,
    var extraRewardDesc:String? = "" // 其他额外的奖励
) : Parcelable
