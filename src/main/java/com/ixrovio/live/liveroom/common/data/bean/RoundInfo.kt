/*
 * Carries a round type and countdown, either of which may be null. Each value is written to a
 * Parcel behind a 1/0 presence flag so that null survives the round trip, and createFromParcel
 * reads each flag and then its value in the same order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

data class RoundInfo(
    val type: Int? = 0,
    val countdown: Long? = 0
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * For example, type = null and countdown = 30 writes 0, then 1, then 30L.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (type != null) {
            parcel.writeInt(1)
            parcel.writeInt(type)
        } else {
            parcel.writeInt(0)
        }
        if (countdown != null) {
            parcel.writeInt(1)
            parcel.writeLong(countdown)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<RoundInfo> {
        override fun createFromParcel(parcel: Parcel): RoundInfo {
            return RoundInfo(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<RoundInfo?> {
            return arrayOfNulls(size)
        }
    }
}
