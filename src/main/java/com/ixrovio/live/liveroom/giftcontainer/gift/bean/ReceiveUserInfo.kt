/*
 * Holds a receiving user's uid, avatar and username, each of which may be null, and moves them
 * through a Parcel in a fixed order.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class ReceiveUserInfo(
    val uid: String? = null,
    val avatar: String? = null,
    val username: String? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47832)
        parcel.apply {
            // Parcel.writeString accepts null and readString returns it, so absent fields
            // round-trip without any presence flag.
            writeString(uid)
            writeString(avatar)
            writeString(username)
        }
        AppMethodBeat.o(47832)
    }

    companion object CREATOR : Parcelable.Creator<ReceiveUserInfo> {
        override fun createFromParcel(parcel: Parcel): ReceiveUserInfo {
            AppMethodBeat.i(47825)
            return ReceiveUserInfo(
                parcel.readString(), parcel.readString(), parcel.readString()
            ).also {
                AppMethodBeat.o(47825)
            }
        }

        override fun newArray(size: Int): Array<ReceiveUserInfo?> {
            return arrayOfNulls(size)
        }
    }

}
