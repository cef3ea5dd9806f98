/*
 * Holds a list of background music tracks with a count and a version, flattening them into a
 * Parcel and rebuilding them through its Creator in the same order. The tracks are written inline
 * rather than as separate parcelables, so decoding depends on BackMusic reading back exactly what
 * it wrote.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class BackMusicResp(
    var musicList: ArrayList<BackMusic>? = null,
    var count: Int? = null,
    var version: String? = null,
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The layout is flag 1, then the size, then each track; two tracks give 1, 2, track,
        // track, while a null list writes just 0.
        musicList?.let {
            parcel.writeInt(1)
            parcel.writeInt(it.size)
            it.forEach { music ->
                music.writeToParcel(parcel, 0)
            }
        } ?: kotlin.run {
            parcel.writeInt(0)
        }

        count?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: kotlin.run {
            parcel.writeInt(0)
        }
        parcel.writeString(version)
    }

    class Creator : Parcelable.Creator<BackMusicResp> {
        override fun createFromParcel(parcel: Parcel): BackMusicResp {
            val data = BackMusicResp(
                if (parcel.readInt() != 0) {
                    // This size decides how many tracks are decoded before the count flag is
                    // reached.
                    val size = parcel.readInt()
                    val list = ArrayList<BackMusic>(size)
                    for (index in 0 until size) {
                        list.add(BackMusic.CREATOR.createFromParcel(parcel))
                    }
                    list
                } else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString()
            )
            return data
        }

        override fun newArray(size: Int): Array<BackMusicResp?> {
            val data = arrayOfNulls<BackMusicResp>(size)
            return data
        }
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }
}
