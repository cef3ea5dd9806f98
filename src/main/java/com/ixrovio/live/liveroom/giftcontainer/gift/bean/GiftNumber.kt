/*
 * One quantity option for a gift, with its label, corner badge image and two selection flags. It
 * is written to and read from a Parcel field by field in one fixed order.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class GiftNumber(
    var number: Int,    //数量
    var depict: String, //描述
    var tagImg: String = "",//右上角的角标图url
    var isSelect: Boolean = false,
    var isSelectFull: Boolean = false
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47681)
        parcel.writeInt(number)
        parcel.writeString(depict)
        parcel.writeString(tagImg)
        // Booleans travel as 1 or 0, and the reader maps any non-zero int back to true.
        parcel.writeInt(if (isSelect) 1 else 0)
        parcel.writeInt(if (isSelectFull) 1 else 0)
        AppMethodBeat.o(47681)
    }

    class Creator : android.os.Parcelable.Creator<GiftNumber> {
        override fun createFromParcel(parcel: Parcel): GiftNumber {
            AppMethodBeat.i(47671)
            return GiftNumber(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
            ).also {
                AppMethodBeat.o(47671)
            }
        }

        override fun newArray(size: Int): Array<GiftNumber?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftNumber> = Creator()
    }
}
