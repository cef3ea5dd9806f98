/*
 * Carries one sponsor's id, user id, status and display fields (avatar, name, gender, level icon)
 * across an Android Parcel. writeToParcel and the Parcel constructor must handle fields in the
 * same order, because the parcel stores only values. CREATOR.createFromParcel builds instances
 * through that constructor.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class DoodleSponsorInfo(
    var sponsorId: String?,
    var sponsorUId: Long?,
    var status: Int,
    var avatar: String,
    var username: String,
    var gender: Int,
    var levelIcon: String
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order. The three strings read with !! throw
     * NullPointerException if their slot holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readLong(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!
    ) {
        AppMethodBeat.i(32755)
        AppMethodBeat.o(32755)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(32777)
        parcel.writeString(sponsorId)
        // A null UId writes only int 0. A value such as 42 writes int 1 then long 42, so the
        // reader checks the flag before reading a long.
        if (sponsorUId == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            sponsorUId?.let { parcel.writeLong(it) }
        }
        parcel.writeInt(status)
        parcel.writeString(avatar)
        parcel.writeString(username)
        parcel.writeInt(gender)
        parcel.writeString(levelIcon)
        AppMethodBeat.o(32777)
    }

    override fun describeContents(): Int {
       return 0
    }

    companion object CREATOR : Parcelable.Creator<DoodleSponsorInfo> {
        override fun createFromParcel(parcel: Parcel): DoodleSponsorInfo {
            AppMethodBeat.i(32736)
            val sponsorInfo = DoodleSponsorInfo(parcel)
            AppMethodBeat.o(32736)
            return sponsorInfo
        }

        override fun newArray(size: Int): Array<DoodleSponsorInfo?> {
            return arrayOfNulls(size)
        }
    }

}
