/*
 * Carries a live room id and an anchor id between Android components by writing both nullable
 * strings to a Parcel and reading them back through the CREATOR companion.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class StrawberryStatus(
    var liveRoomId: String? = null,
    var anchorId: String? = null
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<StrawberryStatus> {
        override fun createFromParcel(parcel: Parcel): StrawberryStatus {
            AppMethodBeat.i(34261)
            // The reads follow the order used by writeToParcel, liveRoomId first and then
            // anchorId, and a null written there comes back as null.
            var strawberryStatus = StrawberryStatus(parcel.readString(), parcel.readString())
            AppMethodBeat.o(34261)
            return strawberryStatus
        }

        override fun newArray(size: Int): Array<StrawberryStatus?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(34268)
        parcel.writeString(liveRoomId)
        parcel.writeString(anchorId)
        AppMethodBeat.o(34268)
    }
}
