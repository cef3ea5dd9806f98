/*
 * Parcelable holder of a livable flag with title and content text, written as an int and two
 * strings and read back in that same order.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class StreamPermissionInfo(
        var livable: Boolean,
        var title: String,
        var content: String
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50659)
        // The Boolean is stored as 1 or 0; the reader treats any nonzero value as true.
        parcel.writeInt(if (livable) 1 else 0)
        parcel.writeString(title)
        parcel.writeString(content)
        AppMethodBeat.o(50659)
    }

    companion object CREATOR : Parcelable.Creator<StreamPermissionInfo> {
        override fun createFromParcel(parcel: Parcel): StreamPermissionInfo {
            AppMethodBeat.i(50650)
            // The argument order matches the write order: the flag, then the title, then the
            // content.
            val info = StreamPermissionInfo(parcel.readInt() != 0, parcel.readString(), parcel.readString())
            AppMethodBeat.o(50650)
            return info
        }

        override fun newArray(size: Int): Array<StreamPermissionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
