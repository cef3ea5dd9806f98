/*
 * Carries a voice link record across an Android Parcel, with writeToParcel and the CREATOR sharing
 * one field order: link id, state, start time, room id, then a presence flag and the optional
 * user.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class VoiceLinkData(
    var linkId: String = "",
    var linkState: Int = LinkState.Default.state,// LinkState
    var linkStartTime: Long = 0L,
    var liveRoomId: String = "",
    var user: UserInfo? = null) : Parcelable {

    override fun describeContents(): Int =
            0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(40037)
        with(parcel) {
            writeString(linkId)
            writeInt(linkState)
            writeLong(linkStartTime)
            writeString(liveRoomId)

            // A null user writes only 0; otherwise 1 comes first, then the user's own data,
            // written by the user's writeToParcel because run makes the user the receiver.
            user?.run {
                writeInt(1)
                writeToParcel(parcel, 0)
            } ?: writeInt(0)
        }
        AppMethodBeat.o(40037)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<VoiceLinkData> = object : Parcelable.Creator<VoiceLinkData> {
            override fun createFromParcel(source: Parcel): VoiceLinkData {
                AppMethodBeat.i(40012)
                // The !! checks hold because both strings are non-null when written.
                val vl = VoiceLinkData(
                        source.readString()!!,
                        source.readInt(),
                        source.readLong(),
                        source.readString()!!,
                        if (source.readInt() != 0) UserInfo.CREATOR.createFromParcel(source) else null)
                AppMethodBeat.o(40012)
                return vl
            }

            override fun newArray(size: Int): Array<VoiceLinkData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
