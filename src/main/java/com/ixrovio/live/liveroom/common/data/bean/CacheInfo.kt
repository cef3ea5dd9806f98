/*
 * Wraps an optional list of resource strings so it can travel in a Parcel. writeToParcel writes a
 * presence flag, then the size, then each string. createFromParcel reads the same layout back, so
 * a null list and an empty list stay distinct.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @Description 缓存bean
 */
data class CacheInfo(val cacheResources: ArrayList<String>?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(37110)
        // A null list writes only 0. An empty list writes 1 and then a count of 0, and it comes
        // back as an empty list rather than null.
        if (cacheResources != null) {
            parcel.writeInt(1)
            parcel.writeInt(cacheResources.size)
            for (i in cacheResources) {
                parcel.writeString(i)
            }
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(37110)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CacheInfo> {
        override fun createFromParcel(parcel: Parcel): CacheInfo {
            AppMethodBeat.i(37091)
            // presence flag, then element count, then each string
            val list: ArrayList<String>? = if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                // Capacity is preset to the count just read, and the loop counts down to zero. A
                // count of 3 reads exactly three strings and then stops.
                val values = ArrayList<String?>(count)
                while (count != 0) {
                    values.add(parcel.readString())
                    count--
                }
                // The list is built as ArrayList<String?> because readString returns a nullable
                // value, then cast to the declared element type. The cast is unchecked at runtime.
                @Suppress("UNCHECKED_CAST")
                values as ArrayList<String>
            } else {
                null
            }
            val creator = CacheInfo(list)
            AppMethodBeat.o(37091)
            return creator
        }

        override fun newArray(size: Int): Array<CacheInfo?> {
            return arrayOfNulls(size)
        }
    }
}
