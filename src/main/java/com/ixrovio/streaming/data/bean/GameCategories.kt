/*
 * Parcels a game category's id, name and type, using a presence flag before each nullable Int and
 * plain writeString for the name.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * As a plain class it compares by reference, even after a parcel round trip.
 */
class GameCategories (
    var categoryId: Int? = null, //分类ID
    var name: String? = null, //分类名称
    var type: Int ?= 0
) : Parcelable {
    /**
     * A zero flag restores type as null rather than its default 0, so type = null survives a round
     * trip as null.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(categoryId?.let { 1 } ?: 0)
        categoryId?.let { parcel.writeInt(categoryId!!) }
        parcel.writeString(name)
        parcel.writeInt(type?.let { 1 } ?: 0)
        type?.let { parcel.writeInt(type!!) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GameCategories> {
        override fun createFromParcel(parcel: Parcel): GameCategories {
            return GameCategories(parcel)
        }

        override fun newArray(size: Int): Array<GameCategories?> {
            return arrayOfNulls(size)
        }
    }
}
