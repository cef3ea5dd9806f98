/*
 * Carries one live-stream manager's profile, nine strings and two ints, through an Android Parcel.
 * writeToParcel writes the fields in declaration order, and createFromParcel reads them back by
 * position into the constructor. Adding, removing or reordering a field must be done the same way
 * in both places.
 */
package com.ixrovio.helperuser.data.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 *  @description 直播管理者列表信息
 */
class LiveManagerInfo(
    var userId: String,
    var accId: String,
    var username: String,
    var avatar: String,
    var level: Int,
    var levelTitle: String,
    var levelIcon: String,
    var gender: Int,
    var anchorId: String,
    var nobleIcon: String,
    var uid: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(18337)
        parcel.writeString(userId)
        parcel.writeString(accId)
        parcel.writeString(username)
        parcel.writeString(avatar)
        // level and gender are ints placed between strings, so a read with the wrong type at these
        // spots would shift every later field.
        parcel.writeInt(level)
        parcel.writeString(levelTitle)
        parcel.writeString(levelIcon)
        parcel.writeInt(gender)
        parcel.writeString(anchorId)
        parcel.writeString(nobleIcon)
        parcel.writeString(uid)
        AppMethodBeat.o(18337)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<LiveManagerInfo> {
        override fun createFromParcel(parcel: Parcel): LiveManagerInfo {
            AppMethodBeat.i(17046)
            // Arguments are evaluated left to right, so each read takes the next value in the
            // order writeToParcel produced; the two readInt calls land on level and gender.
            val liveMan = LiveManagerInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
            AppMethodBeat.o(17046)
            return liveMan
        }

        override fun newArray(size: Int): Array<LiveManagerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
