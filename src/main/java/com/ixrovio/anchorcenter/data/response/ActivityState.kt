/*
 * Holds two nullable flags and packs them into a Parcel as int pairs, which CREATOR reads back in
 * the same order with the end-today flag first, so a null value survives the round trip.
 */
package com.ixrovio.anchorcenter.data.response

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class ActivityState(
        var thereAreActivitiesEndToday: Boolean?,
        var thereAreActivitiesBeginToday: Boolean?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(6797)
        // Each nullable Boolean is written as a presence flag followed by its value
        if (thereAreActivitiesEndToday != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (thereAreActivitiesEndToday!!) 1 else 0)
        } else
            parcel.writeInt(0)
        if (thereAreActivitiesBeginToday != null) {
            parcel.writeInt(1)
            parcel.writeInt(if (thereAreActivitiesBeginToday!!) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(6797)
    }

    companion object CREATOR : Parcelable.Creator<ActivityState> {
        override fun createFromParcel(source: Parcel): ActivityState {
            AppMethodBeat.i(6775)
            // The inner readInt runs only when the presence int is non-zero, so a null field uses
            // up just one int: the ints 1,0,0 give endToday false and beginToday null.
            val endToday = if (source.readInt() != 0) if (source.readInt() != 0) true else false else null
            val beginToday = if (source.readInt() != 0) if (source.readInt() != 0) true else false else null
            ActivityState(endToday, beginToday).run {
                AppMethodBeat.o(6775)
                return this
            }
        }

        override fun newArray(size: Int): Array<ActivityState?> {
            return arrayOfNulls(size)
        }
    }
}
