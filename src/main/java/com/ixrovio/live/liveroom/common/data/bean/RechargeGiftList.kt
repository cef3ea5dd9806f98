/*
 * Describes a gift by name, numeric id, image string and icon string, and serializes it through a
 * Parcel as string, long, string, string. Creator reads the same sequence back, so both methods
 * must change together.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class RechargeGiftList(
    var giftName: String,
    var giftId: Long,
    var giftImg: String,
    var giftIcon: String,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39368)
        parcel.writeString(giftName)
        parcel.writeLong(giftId)
        parcel.writeString(giftImg)
        parcel.writeString(giftIcon)
        AppMethodBeat.o(39368)
    }

    class Creator : Parcelable.Creator<RechargeGiftList> {
        override fun createFromParcel(parcel: Parcel): RechargeGiftList {
            AppMethodBeat.i(39358)
            // Each !! throws if the parcel holds a null string at that position. The reads must
            // follow the write order of name, id, image and icon.
            val data = RechargeGiftList(
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
            )
            AppMethodBeat.o(39358)
            return data
        }

        override fun newArray(size: Int): Array<RechargeGiftList?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RechargeGiftList> = Creator()
    }
}
