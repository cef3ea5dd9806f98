/*
 * Bundles an optional RTCInfo and an optional AccompanySeat into one Parcelable, using the same
 * layout for each part: an int 0 when null, otherwise 1 and the part's own parcel data. rtcInfo is
 * always written and read before seatInfo. Swapping the order on one side alone would make
 * createFromParcel hand seat bytes to RTCInfo.CREATOR.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class SeatUpData(
    var rtcInfo: RTCInfo?, //rtc信息
    var seatInfo: AccompanySeat?, //座位信息
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39709)
        if (rtcInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            rtcInfo!!.writeToParcel(parcel, 0)
        }
        if (seatInfo == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            seatInfo!!.writeToParcel(parcel, 0)
        }
        AppMethodBeat.o(39709)
    }


    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SeatUpData> {
            override fun createFromParcel(source: Parcel): SeatUpData {
                AppMethodBeat.i(39705)
                val data = SeatUpData(
                    if (source.readInt() != 0) RTCInfo.CREATOR.createFromParcel(source) else null,
                    if (source.readInt() != 0) AccompanySeat.CREATOR.createFromParcel(source) else null
                )
                AppMethodBeat.o(39705)
                return data
            }

            override fun newArray(size: Int) = arrayOfNulls<SeatUpData?>(size)
        }
    }
}
