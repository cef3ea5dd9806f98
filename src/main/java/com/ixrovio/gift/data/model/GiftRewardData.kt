/*
 * Carries the diamond balance left after a gift reward and parcels it as a single long value.
 */
package com.ixrovio.gift.data.model

import android.os.Parcel
import android.os.Parcelable

data class GiftRewardData(
        val remainingDiamond: Long
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(remainingDiamond)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftRewardData> {
        override fun createFromParcel(parcel: Parcel): GiftRewardData {
            // Reads back the one long that writeToParcel wrote, so the parcel holds nothing else
            // for this type.
            return GiftRewardData(parcel.readLong())
        }

        override fun newArray(size: Int): Array<GiftRewardData?> {
            return arrayOfNulls(size)
        }
    }
}
