/*
 * Carries a state code and a tooth number through a Parcel as two plain ints. state is written
 * first, and the Parcel constructor that CREATOR calls reads them back in that order.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

import com.bx.soraka.trace.core.AppMethodBeat

@Keep
data class ToothState(var state: Int = 0,
                      var toothNo: Int = 0) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(34309)
        // Both fields are untagged ints, so swapping these two writes would silently swap the
        // fields on read.
        parcel.writeInt(state)
        parcel.writeInt(toothNo)
        AppMethodBeat.o(34309)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ToothState> {
        override fun createFromParcel(parcel: Parcel): ToothState {
            AppMethodBeat.i(34304)
            val toothState = ToothState(parcel)
            AppMethodBeat.o(34304)
            return toothState
        }

        override fun newArray(size: Int): Array<ToothState?> {
            return arrayOfNulls(size)
        }
    }
}
