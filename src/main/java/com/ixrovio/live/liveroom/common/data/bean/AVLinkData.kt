/*
 * Carries the values for a link with another user's live room across Parcel boundaries, such as
 * Intent extras or Bundles. writeToParcel writes the fields in a fixed order, and
 * Creator.createFromParcel reads them back in that same order. The optional streamInfo is preceded
 * by an int presence flag so the reader knows whether to read it. CREATOR is the static entry
 * point Android uses to rebuild instances.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class AVLinkData(
    val faceId: String,
    val gameCode: String,
    val duration: Long,
    val word: String?,
    val otherUid: String?,
    val otherAvatar: String?,
    val otherUsername: String?,
    val otherLiveId: String?,
    val otherLiveRoomId: String?,
    val isFollowOther: Boolean,
    val streamInfo: FaceLinkStreamInfoData? = null
) : Parcelable {
    init {
        AppMethodBeat.i(35344)
        AppMethodBeat.o(35344)
    }
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order must match the read order in createFromParcel exactly, because moving or adding
     * one field shifts every field read after it.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(35376)
        dest.writeString(faceId)
        dest.writeString(gameCode)
        dest.writeLong(duration)
        dest.writeString(word)
        dest.writeString(otherUid)
        dest.writeString(otherAvatar)
        dest.writeString(otherUsername)
        dest.writeString(otherLiveId)
        dest.writeString(otherLiveRoomId)
        // The Boolean is stored as 1 or 0 and read back as readInt() != 0.
        dest.writeInt(if (isFollowOther) 1 else 0)
        // Presence flag precedes the optional stream info
        if (streamInfo != null) {
            dest.writeInt(1)
            streamInfo.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        AppMethodBeat.o(35376)
    }

    class Creator : Parcelable.Creator<AVLinkData> {
        override fun createFromParcel(parcel: Parcel): AVLinkData {
            AppMethodBeat.i(35328)
            // The first two strings use !!, which holds for parcels from writeToParcel because
            // faceId and gameCode are non-null types.
            return AVLinkData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                streamInfo = if (parcel.readInt() != 0) (FaceLinkStreamInfoData::class.java.getField("CREATOR").get(null) as Parcelable.Creator<*>).createFromParcel(parcel) as FaceLinkStreamInfoData else null
            ).also { AppMethodBeat.o(35328) }
        }

        override fun newArray(size: Int): Array<AVLinkData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AVLinkData> = Creator()
    }

}
