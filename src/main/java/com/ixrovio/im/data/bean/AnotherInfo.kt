/*
 * Pairs a uid with an AnotherUser and parcels them as the uid string followed by the nested user's
 * own fields, which Creator reads back in that same order.
 */
package com.ixrovio.im.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class AnotherInfo(
    val uid: String,
    val anotherUser: AnotherUser
) :Parcelable{

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, i: Int) = parcel.run {
        AppMethodBeat.i(12405)
        writeString(uid)
        // The nested user is written inline rather than as a Parcelable, so createFromParcel must
        // call AnotherUser.CREATOR at exactly this position.
        anotherUser.writeToParcel(this, 0)
        AppMethodBeat.o(12405)
    }

    class Creator : Parcelable.Creator<AnotherInfo> {
        override fun createFromParcel(parcel: Parcel) = parcel.run {
            AppMethodBeat.i(12008)
            AnotherInfo(readString(),AnotherUser.CREATOR.createFromParcel(this)).also {
                AppMethodBeat.o(12008)
            }
        }
        override fun newArray(size: Int): Array<AnotherInfo?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
