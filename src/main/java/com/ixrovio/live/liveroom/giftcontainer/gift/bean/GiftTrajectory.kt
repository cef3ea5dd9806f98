/*
 * Parcels three optional durations. Each one is written as an int presence flag followed by a long
 * only when the duration is present, and createFromParcel reads them back in the same order.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

data class GiftTrajectory(
    val durationMax: Long? = 0,
    val durationMin: Long? = 0,
    val duration: Long? = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // let returns the Unit from writeLong, which is non-null, so the elvis branch writes 0
        // only when durationMax itself is null.
        durationMax?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        durationMin?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        duration?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftTrajectory> {
        override fun createFromParcel(parcel: Parcel): GiftTrajectory {
            return GiftTrajectory(
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() },
                parcel.readInt().takeIf { it != 0 }?.let { parcel.readLong() }
            )
        }

        override fun newArray(size: Int): Array<GiftTrajectory?> {
            return arrayOfNulls(size)
        }
    }
}
