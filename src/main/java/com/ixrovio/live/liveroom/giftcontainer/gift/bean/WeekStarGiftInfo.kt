/*
 * Carries user id, name, avatar, expiry time, link title and URL, icon and background image, all
 * nullable and null by default; @Parcelize generates the Parcelable code.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class WeekStarGiftInfo(
        val uid: String? = null,
        val userName: String? = null,
        val avatar: String? = null,
        val expireTime: Long? = null,
        val linkTitle: String? = null,
        val linkUrl: String? = null,
        val icon: String? = null,
        val bgImg: String? = null
): Parcelable
