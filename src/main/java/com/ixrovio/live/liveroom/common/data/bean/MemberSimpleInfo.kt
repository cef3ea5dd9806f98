/*
 * Passes a member's avatar and username through an Android Parcel as two strings, and Creator,
 * published as the static CREATOR field, reads them back in write order with avatar first.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class MemberSimpleInfo(
    var avatar: String,
    var username: String
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(39046)
        dest.writeString(avatar)
        dest.writeString(username)
        AppMethodBeat.o(39046)
    }

    class Creator : Parcelable.Creator<MemberSimpleInfo> {
        override fun createFromParcel(parcel: Parcel): MemberSimpleInfo {
            AppMethodBeat.i(39031)
            val memberSimpleInfo =
                MemberSimpleInfo(parcel.readString()!!, parcel.readString()!!)
            AppMethodBeat.o(39031)
            return memberSimpleInfo
        }

        override fun newArray(size: Int): Array<MemberSimpleInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MemberSimpleInfo> = run {
            AppMethodBeat.i(39047)
            val creator = Creator()
            AppMethodBeat.o(39047)
            creator
        }
    }
}
