/*
 * A threshold option that can be put in a Parcel. It holds a description, a numeric threshold and
 * a mutable checked flag.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.os.Parcel
import android.os.Parcelable

/***************
 * @description: 门槛数据
 ***************/
data class ThanksThreshold(
    var checkStatus: Boolean,
    val desc: String,
    val threshold: Int
) : Parcelable {
    /**
     * Reads fields in the exact order writeToParcel writes them: the flag as an int (non-zero
     * means true), then desc, then threshold. A null desc throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (checkStatus) 1 else 0)
        parcel.writeString(desc)
        parcel.writeInt(threshold)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ThanksThreshold> {
        override fun createFromParcel(parcel: Parcel): ThanksThreshold {
            return ThanksThreshold(parcel)
        }

        override fun newArray(size: Int): Array<ThanksThreshold?> {
            return arrayOfNulls(size)
        }
    }
}
