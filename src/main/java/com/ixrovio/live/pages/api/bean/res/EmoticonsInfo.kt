/*
 * Lets the six nullable string fields of an emoticon travel through an Android Parcel.
 * writeToParcel writes them in declaration order, and createFromParcel reads them back by position
 * in that same order. Reordering either side shifts every value into the wrong field.
 */
package com.ixrovio.live.pages.api.bean.res

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class EmoticonsInfo(
    val emoticonId: String?,
    val name: String?,
    val summary: String?,
    val text: String?,
    val icon: String?,
    val bigImage: String?
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EmoticonsInfo> = Creator()
    }

    class Creator : Parcelable.Creator<EmoticonsInfo> {
        override fun createFromParcel(parcel: Parcel): EmoticonsInfo {
            AppMethodBeat.i(50562)
            // Parcel.writeString and readString carry null, so an absent field comes back as null.
            val info = EmoticonsInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
            AppMethodBeat.o(50562)
            return info
        }

        override fun newArray(size: Int): Array<EmoticonsInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(50568)
        parcel.writeString(emoticonId)
        parcel.writeString(name)
        parcel.writeString(summary)
        parcel.writeString(text)
        parcel.writeString(icon)
        parcel.writeString(bigImage)
        AppMethodBeat.o(50568)
    }
}
