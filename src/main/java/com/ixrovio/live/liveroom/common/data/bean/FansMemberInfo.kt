/*
 * Parcelable snapshot of one user's membership in a fans club, holding club id, uid, club name,
 * medal code, score and level, none of them nullable. writeToParcel and CREATOR.createFromParcel
 * must keep the same order: two longs, two strings, a long, then an int.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class FansMemberInfo(
    val fansClubId: Long,
    val uid: Long,
    val fansClubName: String,
    val medalCode: String,
    val score: Long,
    val level: Int
) :
    Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(37730)
        parcel.writeLong(fansClubId)
        parcel.writeLong(uid)
        parcel.writeString(fansClubName)
        parcel.writeString(medalCode)
        parcel.writeLong(score)
        parcel.writeInt(level)
        AppMethodBeat.o(37730)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FansMemberInfo> {
        override fun createFromParcel(parcel: Parcel): FansMemberInfo {
            AppMethodBeat.i(37711)
            val fansMemberInfo = FansMemberInfo(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readInt()
            )
            AppMethodBeat.o(37711)
            return fansMemberInfo
        }

        override fun newArray(size: Int): Array<FansMemberInfo?> {
            return arrayOfNulls(size)
        }
    }
}
