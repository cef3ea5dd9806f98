/*
 * A Parcelable set of custom reward options whose fields all have defaults, so it can be built
 * with no arguments.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
class RewardCustomInfo (
        val styleId : String = "",
        val wish : String = "",
        val avatarType : Int = 0,
        val unitPrice : Int = 0)
    : Parcelable
