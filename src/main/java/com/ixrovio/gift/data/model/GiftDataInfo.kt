/*
 * Wraps a list of gift entries and parcels it as a count followed by each entry, written inline
 * through GiftCellData's own parcel methods.
 */
package com.ixrovio.gift.data.model

import android.os.Parcel
import android.os.Parcelable

data class GiftDataInfo(
        val giftList: List<GiftCellData>) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The count goes first so the reader knows how many entries follow, and an empty list
        // writes just 0.
        parcel.writeInt(giftList.size)
        giftList.forEach {
            it.writeToParcel(parcel, 0);
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftDataInfo> {
        override fun createFromParcel(parcel: Parcel): GiftDataInfo {
            return GiftDataInfo(
                    mutableListOf<GiftCellData>().apply {
                        // Reads the count, then rebuilds that many entries from consecutive data,
                        // so a count of 3 means three createFromParcel calls.
                        repeat(parcel.readInt()) {
                            add(GiftCellData.CREATOR.createFromParcel(parcel));
                        }
                    })
        }

        override fun newArray(size: Int): Array<GiftDataInfo?> {
            return arrayOfNulls(size);
        }
    }

}
