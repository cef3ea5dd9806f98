/*
 * Describes one stream quality option (label, numeric id and level, fps, rate, resolution and
 * text) along with whether it is chosen, and moves it through a Parcel. writeToParcel and the
 * Parcel constructor must agree on the order: label, id, level, five strings, then isChoice.
 * CREATOR simply delegates to that constructor.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class ScreenQuality(
    var label: String?,
    var id: Long?,
    var level: Long?,
    var fps: String?,
    var rate: String?,
    var resolution: String?,
    var desc: String?,
    var remark: String?,
    var isChoice: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt().let {
            // Each nullable Long is preceded by a marker int; for id 7 the parcel holds 1 then 7,
            // and for a null id it holds just 0.
            if (it!=0) parcel.readLong() else null
        },
        parcel.readInt().let {
            if (it!=0) parcel.readLong() else null
        },
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(25214)
        with(dest) {
            writeString(label)
            id?.let {
                writeInt(1)
                writeLong(id!!)
            }?:writeInt(0)
            level?.let {
                writeInt(1)
                writeLong(level!!)
            }?:writeInt(0)
            writeString(fps)
            writeString(rate)
            writeString(resolution)
            writeString(desc)
            writeString(remark)
            // isChoice comes last, written as 1 or 0, so the constructor reads any nonzero int as
            // chosen.
            writeInt(if (isChoice) 1 else 0)
        }
        AppMethodBeat.o(25214)
    }


    companion object CREATOR : Parcelable.Creator<ScreenQuality> {
        override fun createFromParcel(parcel: Parcel): ScreenQuality {
            AppMethodBeat.i(23333)
            val item = ScreenQuality(parcel)
            AppMethodBeat.o(23333)
            return item
        }

        override fun newArray(size: Int): Array<ScreenQuality?> {
            return arrayOfNulls(size)
        }
    }
}
