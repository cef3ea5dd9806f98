/*
 * Parcels a single nullable fill flag as up to two ints: presence first, then the Boolean as 1 or
 * 0.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class CheckAccompany(
    // 是否填充
    var isFill: Boolean? = false
): Parcelable {
    /**
     * The first readInt is the presence flag and the second is nonzero for true, so a parceled
     * false comes back as false, not null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(isFill?.let { 1 } ?: 0)
        isFill?.let { parcel.writeInt(if (it) 1 else 0) }
    }

    override fun describeContents(): Int {
        return 0
    }


    companion object CREATOR : Parcelable.Creator<CheckAccompany> {
        override fun createFromParcel(parcel: Parcel): CheckAccompany {
            return CheckAccompany(parcel)
        }

        override fun newArray(size: Int): Array<CheckAccompany?> {
            return arrayOfNulls(size)
        }
    }

}
