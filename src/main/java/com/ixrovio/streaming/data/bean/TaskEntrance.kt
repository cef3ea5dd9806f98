/*
 * Holds an entrance's dot flag, a three-state display flag and a url, and moves them through a
 * Parcel. writeToParcel writes hasDot, then a presence marker with displayEntrance, then url. The
 * Parcel constructor, which CREATOR calls, reads them back in that same order.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

import com.bx.soraka.trace.core.AppMethodBeat

@Keep
data class TaskEntrance(var hasDot: Boolean = false,
                        var displayEntrance: Boolean? = false,
                        var url: String? = null) : Parcelable {
    /**
     * Reads must follow the write order exactly, because one shifted read misaligns every field
     * after it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        // a non-zero marker means a value follows, zero means null
        parcel.readInt().takeIf { it != 0 }?.let { parcel.readInt() != 0 },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(34295)
        parcel.writeInt(if (hasDot) 1 else 0)
        // The marker 1 is written inside let before the outer writeInt runs. So true is written as
        // 1,1, false as 1,0, and null as a single 0.
        parcel.writeInt(displayEntrance?.let {
            parcel.writeInt(1)
            if (it) 1 else 0
        } ?: 0)
        parcel.writeString(url)
        AppMethodBeat.o(34295)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TaskEntrance> {
        override fun createFromParcel(parcel: Parcel): TaskEntrance {
            AppMethodBeat.i(34288)
            val taskEntrance = TaskEntrance(parcel)
            AppMethodBeat.o(34288)
            return taskEntrance
        }

        override fun newArray(size: Int): Array<TaskEntrance?> {
            return arrayOfNulls(size)
        }
    }
}
