/*
 * Makes a gift id and sticker effect pair parcelable. writeToParcel writes the two strings in
 * order, and CREATOR rebuilds the object through the Parcel constructor, which reads them back in
 * that same order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class StickerInfo(val giftId:String,val stickerEffect:String):Parcelable{
    /**
     * Both reads are forced non-null with !!, so a parcel holding null for either string throws
     * NullPointerException instead of producing an object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    ) {
        AppMethodBeat.i(39771)
        AppMethodBeat.o(39771)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39778)
        parcel.writeString(giftId)
        parcel.writeString(stickerEffect)
        AppMethodBeat.o(39778)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StickerInfo> {
        override fun createFromParcel(parcel: Parcel): StickerInfo {
            return StickerInfo(parcel)
        }

        override fun newArray(size: Int): Array<StickerInfo?> {
            return arrayOfNulls(size)
        }
    }
}
