/*
 * Describes one gift entry: id, name, price, image string and a mutable selection flag. It is
 * written to and read from a Parcel field by field in one fixed order.
 */
package com.ixrovio.gift.data.model

import android.os.Parcel
import android.os.Parcelable

data class GiftCellData(
        val giftId: Int,
        val giftName: String,
        val price: Int,
        val giftImg: String,
        var select: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(giftId)
        parcel.writeString(giftName)
        parcel.writeInt(price)
        parcel.writeString(giftImg)
        // The boolean is stored as an int, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        parcel.writeInt(if (select) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftCellData> {
        override fun createFromParcel(parcel: Parcel): GiftCellData {
            // A null string read back becomes an empty string because the name and image
            // properties are non-null.
            return GiftCellData(
                    parcel.readInt(),
                    parcel.readString() ?: "",
                    parcel.readInt(),
                    parcel.readString() ?: "",
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<GiftCellData?> {
            return arrayOfNulls(size)
        }
    }

}
