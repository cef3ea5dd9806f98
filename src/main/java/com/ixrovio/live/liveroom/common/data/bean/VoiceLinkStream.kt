/*
 * Moves a stream id, a stream room id and an optional supplier through an Android Parcel as three
 * strings, written by writeToParcel and read back by the CREATOR in that same order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class VoiceLinkStream(
    var streamId: String,
    var streamRoomId: String,
    var supplier: String?) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(40139)
        with(parcel) {
            writeString(streamId)
            writeString(streamRoomId)
            writeString(supplier)
        }
        AppMethodBeat.o(40139)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoiceLinkStream> = object : Parcelable.Creator<VoiceLinkStream> {
            override fun createFromParcel(inParcel: Parcel): VoiceLinkStream {
                AppMethodBeat.i(40130)
                // Arguments are read left to right, matching the write order; only supplier may
                // come back null, so it skips the !! used for the two non-null ids.
                val result = VoiceLinkStream(inParcel.readString()!!, inParcel.readString()!!, inParcel.readString())
                AppMethodBeat.o(40130)
                return result
            }

            override fun newArray(size: Int): Array<VoiceLinkStream?> {
                return arrayOfNulls<VoiceLinkStream>(size)
            }
        }
    }
}
