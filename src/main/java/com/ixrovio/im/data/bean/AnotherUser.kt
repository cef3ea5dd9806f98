/*
 * Holds two strings that are parcelled in a fixed order: anotherUid first, then avatarFrame.
 * AnotherInfo embeds this layout by calling these methods directly, so changing the order here
 * also changes the layout of its parcel.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class AnotherUser(
    val anotherUid: String,
    val avatarFrame: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) = parcel.run {
        AppMethodBeat.i(12412)
        writeString(anotherUid)
        writeString(avatarFrame)
        AppMethodBeat.o(12412)
    }

    class Creator : Parcelable.Creator<AnotherUser> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            AppMethodBeat.i(12410)
            // The first readString becomes anotherUid and the second becomes avatarFrame, matching
            // the write order.
            AnotherUser(readString(), readString()).also { AppMethodBeat.o(12410) }
        }

        override fun newArray(size: Int): Array<AnotherUser?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
