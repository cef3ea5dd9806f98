/*
 * Holds an MP4 URL and its MD5 string and lets them cross process or bundle boundaries as a
 * Parcelable.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class SpecialSource(
    val mp4Url: String? = "",
    val md5: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(26010)
        // The fields are written as mp4Url then md5. createFromParcel reads them back in the same
        // order, so reordering either side would swap the two fields.
        parcel.writeString(mp4Url)
        parcel.writeString(md5)
        AppMethodBeat.o(26010)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SpecialSource> {
            override fun createFromParcel(parcel: Parcel): SpecialSource {
                AppMethodBeat.i(25996)
                // Either value may come back null, replacing the empty-string defaults.
                val specialSource = SpecialSource(parcel.readString(), parcel.readString())
                AppMethodBeat.o(25996)
                return specialSource
            }

            override fun newArray(size: Int): Array<SpecialSource?> {
                return arrayOfNulls(size)
            }
        }
    }
}
