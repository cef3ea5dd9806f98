/*
 * Pairs a scene with an optional rule URL and parcels them as two strings, scene first.
 * createFromParcel reads them in that order and requires scene to be non-null.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * @描述    游戏规则
 */
data class GameRule(
        var scene: String,
        var ruleUrl: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(scene)
        parcel.writeString(ruleUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GameRule> {
            override fun createFromParcel(parcel: Parcel): GameRule {
                // The !! on the first read throws if scene was written as null.
                return GameRule(
                        parcel.readString()!!,
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<GameRule?> {
                return arrayOfNulls(size)
            }
        }
    }
}
