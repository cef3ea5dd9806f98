/*
 * Holds a graffiti route string and an optional string-to-string map of images, and flattens both
 * into an Android Parcel. writeToParcel writes the route, then a presence flag, and when the map
 * exists, its size followed by each key and value. createFromParcel reads the same sequence back.
 * Reader and writer must stay in step field by field.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @Description   礼物涂鸦效果
 */
data class GraffitiEffectInfo(
        val graffitiRoute: String? = null,
        var graffitiImages: HashMap<String, String>? = null
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47793)
        parcel.writeString(graffitiRoute)
        // A null map is written as the single int 0, which keeps it distinct from an empty map,
        // written as 1 followed by size 0.
        if (graffitiImages != null) {
            parcel.writeInt(1)
            parcel.writeInt(graffitiImages!!.size)
            // Pairs follow the HashMap's iteration order, which the reader does not depend on
            // because it rebuilds the map by key.
            for ((key, value) in graffitiImages!!) {
                parcel.writeString(key)
                parcel.writeString(value)
            }
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(47793)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GraffitiEffectInfo> =
                object : Parcelable.Creator<GraffitiEffectInfo> {
                    // Entries read from the parcel may be null, so the map is filled untyped
                    @Suppress("UNCHECKED_CAST")
                    override fun createFromParcel(parcel: Parcel) = GraffitiEffectInfo(
                            parcel.readString(),
                            if (parcel.readInt() != 0) {
                                // This size sets the initial capacity and the number of pairs
                                // consumed. A map with 2 entries appears in the stream as 1, 2,
                                // then four strings.
                                val size = parcel.readInt()
                                HashMap<String?, String?>(size).apply {
                                    repeat(size) {
                                        val key = parcel.readString()
                                        val value = parcel.readString()
                                        put(key, value)
                                    }
                                } as HashMap<String, String>
                            } else null
                    )

                    override fun newArray(size: Int): Array<GraffitiEffectInfo?> = arrayOfNulls(size)
                }
    }
}
