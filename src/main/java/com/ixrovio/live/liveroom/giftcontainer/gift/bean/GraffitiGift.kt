/*
 * Carries one gift entry (an optional bitmap, a diamond count, an id, an x/y position, a type and
 * a lock flag) across a Parcel. writeToParcel writes these fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in exactly that order, so the two methods must always
 * change together.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class GraffitiGift(
    var bitmap: Bitmap? = null,
    var giftDiamond: Int,
    var id: Int,
    var x: Int = 0,
    var y: Int = 0,
    val giftType: Int = 0,
    var isLock: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47802)
        // A leading 1/0 marks whether a bitmap follows
        bitmap?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeInt(giftDiamond)
        parcel.writeInt(id)
        parcel.writeInt(x)
        parcel.writeInt(y)
        parcel.writeInt(giftType)
        // The Boolean is stored as an Int, and createFromParcel treats any nonzero value as true.
        parcel.writeInt(if (isLock) 1 else 0)
        AppMethodBeat.o(47802)
    }

    companion object CREATOR : Parcelable.Creator<GraffitiGift> {
        override fun createFromParcel(parcel: Parcel): GraffitiGift {
            AppMethodBeat.i(47795)
            // Arguments are read by position. The first Int decides whether a Bitmap is unpacked
            // before giftDiamond, so a read out of order would shift every later field.
            return GraffitiGift(
                if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0
            ).also { AppMethodBeat.o(47795) }
        }

        override fun newArray(size: Int): Array<GraffitiGift?> {
            return arrayOfNulls(size)
        }
    }

}
