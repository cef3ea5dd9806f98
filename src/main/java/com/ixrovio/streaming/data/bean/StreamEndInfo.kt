/*
 * Holds the summary figures of an ended live stream, such as times, audience counts, income,
 * anchor level and follows, and flattens them into a Parcel. Parcel reads are positional, so
 * writeToParcel and createFromParcel must handle the same eighteen fields in the same order and
 * with the same types. Adding a field means changing both methods. The nullable firstCategoryId is
 * preceded by a presence flag so that null survives the round trip.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class StreamEndInfo(
    var liveId: String,
    var title: String?,
    var coverImg: String?,
    var chatroomId: String?,
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    var duration: Long = 0L,
    var audience: Long = 0L,
    var audienceTimes: Long = 0L,
    var incomeCoin: Long = 0L,
    var anchorLevel: Int = 0,
    var anchorLevelIcon: String?,
    var anchorLevelTitle: String?,
    var giftAudienceCount: Long = 0L,
    var newFollowCount: Long = 0L,
    var accompanyCount: Long = 0L,
    var avatar: String?,
    var firstCategoryId: Int?
) : Parcelable {
    companion object CREATOR : Parcelable.Creator<StreamEndInfo> {
        override fun createFromParcel(parcel: Parcel): StreamEndInfo {
            AppMethodBeat.i(34270)
            var streamEndInfo = StreamEndInfo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
            AppMethodBeat.o(34270)
            return streamEndInfo
        }

        override fun newArray(size: Int): Array<StreamEndInfo?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Only the paired tracing calls run here; no field is set or checked during construction.
     */
    init {
        AppMethodBeat.i(34272)
        AppMethodBeat.o(34272)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(34279)
        parcel.writeString(liveId)
        parcel.writeString(title)
        parcel.writeString(coverImg)
        parcel.writeString(chatroomId)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeLong(duration)
        parcel.writeLong(audience)
        parcel.writeLong(audienceTimes)
        parcel.writeLong(incomeCoin)
        parcel.writeInt(anchorLevel)
        parcel.writeString(anchorLevelIcon)
        parcel.writeString(anchorLevelTitle)
        parcel.writeLong(giftAudienceCount)
        parcel.writeLong(newFollowCount)
        parcel.writeLong(accompanyCount)
        parcel.writeString(avatar)
        // The 1 or 0 flag is written before the optional value because writeInt alone cannot
        // express null.
        parcel.writeInt(if (firstCategoryId != null) 1 else 0)
        firstCategoryId?.let { parcel.writeInt(it) }
        AppMethodBeat.o(34279)
    }
}
