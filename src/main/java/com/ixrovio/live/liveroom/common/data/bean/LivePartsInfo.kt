/*
 * Moves a list of banner entries through an Android Parcel and rebuilds it on the other side. The
 * outer writeToParcel writes the list size and then hands each entry to PartInfo.writeToParcel.
 * Its CREATOR reads the size and rebuilds each entry with PartInfo.CREATOR, in the same order.
 * Each PartInfo writes five strings, two optional longs, a nullable string and an optional
 * RoundInfo. Its reader must take these fields in exactly that order, because a Parcel holds only
 * values and no field names.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class LivePartsInfo(var partsBannerList :List<PartInfo>) : Parcelable {

  
    data class PartInfo(
        var appkitContentId: String,
        var bannerType: String,
        var bannerName: String,
        var bannerUrl : String,
        var bannerJumpUrl : String,
        var expirEndTime : Long?,
        var expirStarTime : Long?,
        var ext : String?,

        var roundInfoBO: RoundInfo? = null,
    ): Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            AppMethodBeat.i(38886)
            parcel.writeString(appkitContentId)
            parcel.writeString(bannerType)
            parcel.writeString(bannerName)
            parcel.writeString(bannerUrl)
            parcel.writeString(bannerJumpUrl)
            // nullable values are written as a presence flag followed by the value
            if (expirEndTime != null) {
                parcel.writeInt(1)
                // The !! is required because Kotlin does not smart-cast a mutable var property
                // after a null check.
                parcel.writeLong(expirEndTime!!)
            } else {
                parcel.writeInt(0)
            }

            if (expirStarTime != null) {
                parcel.writeInt(1)
                parcel.writeLong(expirStarTime!!)
            } else {
                parcel.writeInt(0)
            }
            // Parcel.writeString already handles null, so ext needs no presence flag, unlike the
            // Long fields above.
            parcel.writeString(ext)
            if (roundInfoBO != null) {
                parcel.writeInt(1)
                // RoundInfo is written inline through its own writeToParcel, with no class name
                // stored, so the reader must call RoundInfo.CREATOR directly after it sees flag 1.
                roundInfoBO!!.writeToParcel(parcel, 0)
            } else {
                parcel.writeInt(0)
            }
            AppMethodBeat.o(38886)
        }

        companion object CREATOR : Parcelable.Creator<PartInfo> {
            override fun createFromParcel(parcel: Parcel): PartInfo {
                AppMethodBeat.i(38873)
                // Kotlin evaluates the constructor arguments left to right, which matches the
                // write order. A null in any of the first five strings throws NullPointerException
                // through !!.
                val partInfo = PartInfo(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                   parcel.readString(),
                     if (parcel.readInt() != 0) RoundInfo.CREATOR.createFromParcel(parcel) else null

                )
                AppMethodBeat.o(38873)
                return  partInfo
            }

            override fun newArray(size: Int): Array<PartInfo?> {
                return arrayOfNulls(size)
            }
        }


    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(38895)
        // The count is written first so the reader knows how many entries follow. An empty list
        // writes only 0.
        parcel.writeInt(partsBannerList.size)
        for (item in partsBannerList) {
            item.writeToParcel(parcel, 0)
        }
        AppMethodBeat.o(38895)
    }

    companion object CREATOR : Parcelable.Creator<LivePartsInfo> {
        override fun createFromParcel(parcel: Parcel): LivePartsInfo {
            AppMethodBeat.i(38872)
            val size = parcel.readInt()
            // The ArrayList is presized to the count read. A count of 0 gives an empty list and
            // reads nothing more.
            val partsBannerList = ArrayList<PartInfo>(size).apply {
                repeat(size) {
                    this.add(PartInfo.CREATOR.createFromParcel(parcel))
                }
            }
            val livePartsInfo = LivePartsInfo(partsBannerList)
            AppMethodBeat.o(38872)
            return livePartsInfo
        }

        override fun newArray(size: Int): Array<LivePartsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
