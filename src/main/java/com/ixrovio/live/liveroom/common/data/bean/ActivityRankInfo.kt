/*
 * Carries one rank entry (content text, rank, page URL, rank type and rank name) so it can travel
 * inside an Android Parcel. writeToParcel flattens the fields in constructor order, and
 * CREATOR.createFromParcel reads them back positionally in that same order, so the two must always
 * change together.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * the information of rank
 */
data class ActivityRankInfo(
        val content: String?,
        val rank: String?,
        val h5Url: String?,
        val rankType: Int,
        val rankName: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Four nullable strings and one int go out in constructor order; a null string is kept as null
     * by Parcel and comes back as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(36765)
        dest.writeString(content)
        dest.writeString(rank)
        dest.writeString(h5Url)
        dest.writeInt(rankType)
        dest.writeString(rankName)
        AppMethodBeat.o(36765)
    }

    /**
     * Reading out of step with writeToParcel shifts every later field, for example taking
     * rankType's int where h5Url's string is expected.
     */
    companion object CREATOR : Parcelable.Creator<ActivityRankInfo> {
        override fun createFromParcel(parcel: Parcel): ActivityRankInfo {
            AppMethodBeat.i(36729)
            val inst = ActivityRankInfo(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString())
            AppMethodBeat.o(36729)
            return inst
        }

        override fun newArray(size: Int): Array<ActivityRankInfo?> {
            return arrayOfNulls(size)
        }
    }
}
