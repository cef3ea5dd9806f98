/*
 * Describes a gift by id, name, icon, diamond value, image and count, and moves it through a
 * Parcel. Strings and ints are interleaved in a fixed order: three strings, an int, a string, then
 * an int. createFromParcel must mirror that order exactly.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class AccompanyGiftInfoBean(
    var giftId: String,
    var name: String,
    var icon: String,
    var diamond: Int,
    var img: String,
    var count: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Moving any write here breaks reading; reading diamond before icon, for example, would take
     * string bytes as an int.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(23795)
        parcel.writeString(giftId)
        parcel.writeString(name)
        parcel.writeString(icon)
        parcel.writeInt(diamond)
        parcel.writeString(img)
        parcel.writeInt(count)
        AppMethodBeat.o(23795)
    }

    companion object CREATOR : Parcelable.Creator<AccompanyGiftInfoBean> {
        override fun createFromParcel(parcel: Parcel): AccompanyGiftInfoBean {
            AppMethodBeat.i(23756)
            // The constructor arguments line up with the write order above: giftId, name, icon,
            // diamond, img, count.
            val giftBean = AccompanyGiftInfoBean(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt()
            )
            AppMethodBeat.o(23756)
            return giftBean
        }

        override fun newArray(size: Int): Array<AccompanyGiftInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
