/*
 * Holds an annual activity's frequency, an optional list of ActivityRankInfo entries and an end
 * flag, and flattens them into a Parcel. The list is stored as a presence flag, then a count and
 * then each entry through ActivityRankInfo.writeToParcel. createFromParcel mirrors that layout
 * step by step, so a null list and an empty list stay distinct after a round trip.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * the information of rank in annual activity,
 * include frequency, rank list and end flag
 */
data class AnnualActivityInfo(val frequency: Int, val list: ArrayList<ActivityRankInfo>?, val isEnd: Boolean) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(36791)
        dest.writeInt(frequency)
        // A list of two entries writes 1, 2 and then the five values of each entry; a null list
        // writes only 0, and an empty list writes 1 then 0.
        list?.also {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach {
                it.writeToParcel(dest, 0)
            }
        } ?: dest.writeInt(0)

        // The Boolean is stored as 1 or 0 because it is read back as an int compared with zero.
        dest.writeInt(if (isEnd) 1 else 0)
        AppMethodBeat.o(36791)
    }

    companion object CREATOR : Parcelable.Creator<AnnualActivityInfo> {
        override fun createFromParcel(parcel: Parcel): AnnualActivityInfo {
            AppMethodBeat.i(36772)
            val inst = AnnualActivityInfo(
                    parcel.readInt(),
                    if (parcel.readInt() != 0) {
                        val count = parcel.readInt()
                        // Each entry is rebuilt by ActivityRankInfo's CREATOR, which consumes
                        // exactly the values that writeToParcel wrote for that entry.
                        ArrayList<ActivityRankInfo>(count).apply {
                            (0 until count).forEach {
                                add(ActivityRankInfo.CREATOR.createFromParcel(parcel))
                            }
                        }
                    } else null,
                    parcel.readInt() != 0)
            AppMethodBeat.o(36772)
            return inst
        }

        override fun newArray(size: Int): Array<AnnualActivityInfo?> {
            return arrayOfNulls(size)
        }
    }
}
