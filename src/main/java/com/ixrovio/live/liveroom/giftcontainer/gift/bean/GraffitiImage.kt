/*
 * Pairs a String id and url with an optional bitmap and moves them through a Parcel. writeToParcel
 * emits id, then url, then the flagged bitmap, and CREATOR.createFromParcel reads them back in
 * that same order.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class GraffitiImage(
    var id: String,
    var url: String,
    var bitmap: Bitmap? = null
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47814)
        // id and url are non-null Kotlin Strings, so no null is ever written here. That keeps the
        // !! on the matching reads from throwing.
        parcel.writeString(id)
        parcel.writeString(url)
        // A leading 1/0 marks whether a bitmap follows
        bitmap?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: run {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(47814)
    }

    companion object CREATOR : Parcelable.Creator<GraffitiImage> {
        override fun createFromParcel(parcel: Parcel): GraffitiImage {
            AppMethodBeat.i(47804)
            return GraffitiImage(
                parcel.readString()!!, parcel.readString()!!, if (parcel.readInt() != 0) Bitmap.CREATOR.createFromParcel(parcel) else null
            ).also {
                AppMethodBeat.o(47804)
            }
        }

        override fun newArray(size: Int): Array<GraffitiImage?> {
            return arrayOfNulls(size)
        }
    }

}
