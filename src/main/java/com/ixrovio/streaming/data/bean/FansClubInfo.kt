/*
 * Parcels a fan club's id, name, medal code, level and membership flag; numeric and Boolean fields
 * get a presence int ahead of their value, while Strings go straight through writeString.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class FansClubInfo(
    var fansClubId: Long?,
    var fansClubName: String?,
    var medalCode: String?,  // 徽章编码
    var level: Int?,  // 徽章等级
    var isFans: Boolean?  // 是否为粉丝
) : Parcelable {
    /**
     * Read order must match writeToParcel: flagged Long, two Strings, flagged Int, flagged
     * Boolean. For isFans = true the parcel holds 1 then 1, and for null only 0.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() != 0) parcel.readLong() else null,
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        if (parcel.readInt() != 0) parcel.readInt() != 0 else null
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(fansClubId?.let { 1 } ?: 0)
        fansClubId?.let { parcel.writeLong(it) }
        // Strings need no separate flag because writeString and readString carry null themselves.
        parcel.writeString(fansClubName)
        parcel.writeString(medalCode)
        parcel.writeInt(level?.let { 1 } ?: 0)
        level?.let { parcel.writeInt(level!!) }
        parcel.writeInt(isFans?.let { 1 } ?: 0)
        isFans?.let { parcel.writeInt(if (isFans!!) 1 else 0) }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FansClubInfo> {
        override fun createFromParcel(parcel: Parcel): FansClubInfo {
            return FansClubInfo(parcel)
        }

        override fun newArray(size: Int): Array<FansClubInfo?> {
            return arrayOfNulls(size)
        }
    }
}
