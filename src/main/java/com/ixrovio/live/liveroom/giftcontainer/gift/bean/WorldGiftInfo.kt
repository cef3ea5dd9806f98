/*
 * Holds background image, duration, level-change flag, hit count, background type and md5,
 * nullable with defaults; @Parcelize generates the Parcelable code.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class WorldGiftInfo(
    val bgImg: String? = null,
    val duration: Long? = 5000,
    val levelChanged: Boolean? = false,
    val hitCount: Int? = 1,
    val backgroundType: Int? = 0, //0-default
    val md5: String? = null
) : Parcelable
