/*
 * Wraps a single dot count in a Parcelable so it can travel between Android components.
 * writeToParcel and createFromParcel move exactly one Int, so any new field must be added to both
 * methods in the same position.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class TaskDot(
    var dotCount: Int = 0
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<TaskDot> {
        override fun createFromParcel(parcel: Parcel): TaskDot {
            AppMethodBeat.i(34281)
            var taskDot = TaskDot(parcel.readInt())
            AppMethodBeat.o(34281)
            return taskDot
        }

        override fun newArray(size: Int): Array<TaskDot?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(34286)
        parcel.writeInt(dotCount)
        AppMethodBeat.o(34286)
    }
}
