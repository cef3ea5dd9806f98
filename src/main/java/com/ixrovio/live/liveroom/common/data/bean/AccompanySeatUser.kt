/*
 * Moves a seat user's anchor flag, avatar, uid and name across parcels, and AccompanySeat nests it
 * inline. The writer and CREATOR must keep the same field order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class AccompanySeatUser(
    val isAnchor: Boolean? = false,
    val avatar: String? = "",
    val uid: String? = "",
    val username: String? = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0;
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(36674)

        // The inner writeInt(1) runs before the outer writeInt gets its argument. A non-null
        // isAnchor is therefore written as 1 followed by 1 or 0, and null as a single 0, which
        // matches the reader's flag-then-value read.
        parcel.writeInt(if (isAnchor != null) {
            parcel.writeInt(1)
            if (isAnchor) 1 else 0
        } else 0)
        // The three Strings go through Parcel's null-aware string writer, so they need no flags of
        // their own.
        parcel.writeString(avatar)
        parcel.writeString(uid)
        parcel.writeString(username)
        AppMethodBeat.o(36674)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccompanySeatUser> {
            override fun createFromParcel(parcel: Parcel): AccompanySeatUser {
                AppMethodBeat.i(36660)
                val user = AccompanySeatUser(
                    if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
                AppMethodBeat.o(36660)
                return user
            }

            override fun newArray(size: Int): Array<AccompanySeatUser?> {
                val array: Array<AccompanySeatUser?> = arrayOfNulls(size)
                return array
            }
        }
    }
}
