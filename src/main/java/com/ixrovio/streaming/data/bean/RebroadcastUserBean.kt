/*
 * Wraps an optional list of RebroadcastUserInfo entries and an optional count, and writes both to
 * a Parcel for the CREATOR companion to rebuild in the same order. Each entry is written by its
 * own writeToParcel and read back by RebroadcastUserInfo.CREATOR, so this layout depends on that
 * type's layout.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class RebroadcastUserBean(
    val list: List<RebroadcastUserInfo>? = null,
    val count: Int? = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // nullable values are preceded by a presence flag
        if (list != null) {
            parcel.writeInt(1)
            // The size comes before the entries so the reader knows how many to read. Entries get
            // no flag of their own because the list type holds no nulls.
            parcel.writeInt(list.size)
            for (info in list) {
                info.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (count != null) {
            parcel.writeInt(1)
            parcel.writeInt(count)
        } else {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RebroadcastUserBean> {
        override fun createFromParcel(parcel: Parcel): RebroadcastUserBean {
            val list: ArrayList<RebroadcastUserInfo>? = if (parcel.readInt() != 0) {
                val size = parcel.readInt()
                ArrayList<RebroadcastUserInfo>(size).apply {
                    repeat(size) {
                        add(RebroadcastUserInfo.CREATOR.createFromParcel(parcel))
                    }
                }
            } else null
            val count = if (parcel.readInt() != 0) parcel.readInt() else null
            return RebroadcastUserBean(list, count)
        }

        override fun newArray(size: Int): Array<RebroadcastUserBean?> {
            return arrayOfNulls(size)
        }
    }

}
