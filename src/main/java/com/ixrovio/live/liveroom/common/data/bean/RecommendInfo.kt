/*
 * Groups an anchor string and five int settings (limit, slideDirection, categoryId, recommendType,
 * tabSubType) and moves them through a Parcel as one string followed by five ints.
 * Creator.createFromParcel reads the values by position, in the same order writeToParcel writes
 * them.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class RecommendInfo(
    var anchor: String,
    var limit: Int,
    var slideDirection: Int,
    var categoryId: Int,
    var recommendType: Int,
    var tabSubType: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39378)
        parcel.writeString(anchor)
        parcel.writeInt(limit)
        parcel.writeInt(slideDirection)
        parcel.writeInt(categoryId)
        parcel.writeInt(recommendType)
        parcel.writeInt(tabSubType)
        AppMethodBeat.o(39378)
    }

    class Creator : Parcelable.Creator<RecommendInfo> {
        override fun createFromParcel(parcel: Parcel): RecommendInfo {
            AppMethodBeat.i(39370)
            // Arguments are evaluated left to right, so the five readInt calls fill limit through
            // tabSubType. Because all of them are ints, a mismatched order would not fail; it
            // would assign values to the wrong fields.
            val info = RecommendInfo(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
            AppMethodBeat.o(39370)
            return info
        }

        override fun newArray(size: Int): Array<RecommendInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecommendInfo> = Creator()
    }
}
