/*
 * Carries one boolean, isSafe, across a Parcel as a single int. writeToParcel stores 1 or 0, and
 * the Parcel constructor, reached through CREATOR, turns any non-zero int back into true.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

import com.bx.soraka.trace.core.AppMethodBeat

@Keep
data class ToothChoose(var isSafe: Boolean = false) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(34302)
        // Only this one int is written, so the constructor reads exactly one value. Adding a field
        // means changing both sides in the same order.
        parcel.writeInt(if (isSafe) 1 else 0)
        AppMethodBeat.o(34302)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ToothChoose> {
        override fun createFromParcel(parcel: Parcel): ToothChoose {
            AppMethodBeat.i(34297)
            val toothChoose = ToothChoose(parcel)
            AppMethodBeat.o(34297)
            return toothChoose
        }

        override fun newArray(size: Int): Array<ToothChoose?> {
            return arrayOfNulls(size)
        }
    }
}
