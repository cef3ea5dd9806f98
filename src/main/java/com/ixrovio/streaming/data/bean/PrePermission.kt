/*
 * Holds the result of a follow or tip pre-check: a permit flag plus an optional list of DialogData
 * popups, parcelled for Android. The list is written as a presence int, then its size and each
 * DialogData in its own parcel form, followed by permit as 0 or 1. The Parcel constructor reads
 * these back in the same order.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 *  关注打赏请求返回对象
 */
data class PrePermission(
        var popupVOList: List<DialogData>?,
        var permit: Boolean = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.let {
                // A 0 flag gives a null list, which stays distinct from an empty list; an empty
                // list is written as flag 1 with size 0.
                if (it.readInt() == 0) {
                    null
                } else {
                    ArrayList<DialogData>().apply {
                        for (index in 1..it.readInt()) {
                            add(DialogData.CREATOR.createFromParcel(it))
                        }
                    }
                }
            },
            parcel.readInt() != 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            popupVOList?.let {
                writeInt(1)
                writeInt(it.size)
                popupVOList?.forEach {
                    it.writeToParcel(parcel, 0)
                }
            } ?: writeInt(0)
            writeInt(if (permit) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<PrePermission> {
        override fun createFromParcel(parcel: Parcel): PrePermission {
            return PrePermission(parcel)
        }

        override fun newArray(size: Int): Array<PrePermission?> {
            return arrayOfNulls(size)
        }
    }
}
