/*
 * Carries one video id across an Android Parcel: writeToParcel writes the string, and the CREATOR
 * companion reads it back into a new event.
 */
package com.ixrovio.anchorcenter.data.event

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

class RemoveVideoEvent(var videoId: String) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(6770)
        parcel.writeString(this.videoId)
        AppMethodBeat.o(6770)
    }

    companion object CREATOR : Parcelable.Creator<RemoveVideoEvent> {
        override fun createFromParcel(parcel: Parcel): RemoveVideoEvent {
            AppMethodBeat.i(6763)
            // The !! throws if the string read is null, but writeToParcel always writes the
            // non-null videoId at this position.
            RemoveVideoEvent(parcel.readString()!!).run {
                AppMethodBeat.o(6763)
                return this
            }
        }

        override fun newArray(size: Int): Array<RemoveVideoEvent?> {
            return arrayOfNulls(size)
        }
    }
}
