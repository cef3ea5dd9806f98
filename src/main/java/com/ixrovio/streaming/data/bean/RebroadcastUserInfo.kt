/*
 * Holds an avatar string and a username and copies both through a Parcel as two strings in a fixed
 * order.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class RebroadcastUserInfo(
    val avatar: String? = "",
    val username: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(username)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RebroadcastUserInfo> {
        override fun createFromParcel(parcel: Parcel): RebroadcastUserInfo {
            // Reads avatar first and then username, matching writeToParcel. A null written for
            // either field comes back null rather than as the empty-string default.
            return RebroadcastUserInfo(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RebroadcastUserInfo?> {
            return arrayOfNulls(size)
        }
    }

}
