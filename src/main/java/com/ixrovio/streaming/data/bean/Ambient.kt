/*
 * Describes one selectable ambient option (name, url, two image strings and a selected flag) and
 * parcels it. The four strings and then the flag are written and read in the same fixed order, so
 * the reader and the writer must be edited as a pair.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class Ambient (
    var name:String? ,
    var url: String?    ,
    var img: String?    ,
    var selectedImg:String? ,
    var isSelect:Boolean =false):Parcelable{
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Ambient> {
            override fun createFromParcel(source: Parcel): Ambient {
                AppMethodBeat.i(32043)

                // Nullable strings pass through unchanged; a null url, for instance, stays null
                // after the round trip.
                val ambient = Ambient(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt()!=0
                )

                AppMethodBeat.o(32043)
                return ambient
            }

            override fun newArray(size: Int): Array<Ambient?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(32060)

        dest.apply {
            writeString(name)
            writeString(url)
            writeString(img)
            writeString(selectedImg)
            // The Boolean is stored as 1 or 0 because it is written with writeInt; the reader
            // treats any nonzero int as true.
            writeInt(if (isSelect) 1 else 0)
        }

        AppMethodBeat.o(32060)
    }
}
