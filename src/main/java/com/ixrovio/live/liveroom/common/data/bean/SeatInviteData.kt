/*
 * Bundles an optional RTCInfo and an optional AccInviteInfoData into one Parcelable. Each part is
 * written as a presence int: 0 for null, or 1 followed by that part's own parcel form. rtcInfo is
 * written first and inviteInfo second, and createFromParcel reads the flags and bodies in that
 * same order using each part's CREATOR.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class SeatInviteData(
    var rtcInfo: RTCInfo?, //rtc信息
    var inviteInfo: AccInviteInfoData?, //邀请信息
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39701)
        if (rtcInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The !! is needed because rtcInfo is a mutable property, which Kotlin will not
            // smart-cast after the null check.
            rtcInfo!!.writeToParcel(parcel, 0)
        }
        if (inviteInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            inviteInfo!!.writeToParcel(parcel, 0)
        }
        AppMethodBeat.o(39701)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SeatInviteData> {
            override fun createFromParcel(source: Parcel): SeatInviteData {
                AppMethodBeat.i(39695)
                val data = SeatInviteData(
                    if (source.readInt() != 0) RTCInfo.CREATOR.createFromParcel(source) else null,
                    if (source.readInt() != 0) AccInviteInfoData.CREATOR.createFromParcel(source) else null
                )
                AppMethodBeat.o(39695)
                return data
            }

            override fun newArray(size: Int) = arrayOfNulls<SeatInviteData?>(size)
        }
    }
}
