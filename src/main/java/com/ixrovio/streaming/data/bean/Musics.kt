/*
 * Holds one page of background-music entries with optional anchor, count and end values, and moves
 * it across Android Parcels. Each nullable Int or Boolean is written as a presence int (1 or 0),
 * followed by its value only when present. The list is written as its size, then each BackMusic in
 * its own parcel form. The Parcel constructor reads fields back in the same order, so it and
 * writeToParcel must be changed together.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class Musics
(
        var anchor: Int?,
        var count: Int?,
        var end: Boolean?,
        var list: List<BackMusic>
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            parcel.readInt().let { if (it == 0) null else parcel.readInt() },
            parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
            parcel.run {
                val list: MutableList<BackMusic> = mutableListOf()
                // readInt runs once to fix the range; for a size of 0 the range 1..0 is empty, so
                // no entries are read.
                for (i in 1..readInt()) {
                    list.add(BackMusic.CREATOR.createFromParcel(parcel))
                }
                list
            }
    ) {
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            anchor?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            count?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            end?.let {
                writeInt(1)
                writeInt(if (it) 1 else 0)
            } ?: writeInt(0)
            list.run {
                // This size is the count the Parcel constructor loops over when rebuilding the
                // list.
                writeInt(list.size)
                forEach {
                    it.writeToParcel(parcel, 0)
                }
            }
        }
    }


    companion object CREATOR : Parcelable.Creator<Musics> {
        override fun createFromParcel(parcel: Parcel): Musics {
            return Musics(parcel)
        }

        override fun newArray(size: Int): Array<Musics?> {
            return arrayOfNulls(size)
        }
    }
}
