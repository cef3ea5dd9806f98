/*
 * Holds one game member's uid and game URL and parcels them as two strings, uid first.
 * GobangGameData writes and reads its members in this same layout inside its own parcel.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 游戏用户信息
 */
data class GobangMembers(
    var uid: String? = "",
    var gameUrl: String? = ""
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(uid)
        dest.writeString(gameUrl)
    }

    companion object CREATOR : android.os.Parcelable.Creator<GobangMembers> {
        override fun createFromParcel(parcel: Parcel): GobangMembers {
            // Reads uid and then gameUrl, matching the order used by writeToParcel.
            return GobangMembers(parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<GobangMembers?> {
            return arrayOfNulls(size)
        }
    }
}
