/*
 * Holds eight nullable fields (six strings and two Longs) plus an isChoice Boolean, and copies
 * them through an Android Parcel. writeToParcel and CREATOR.createFromParcel must visit the fields
 * in the same order and with the same encoding, because a Parcel stores no field names; changing
 * only one side shifts every later read.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class QualityChoice(
    var label: String?,
    var id: Long?,
    var level: Long?,
    var fps: String?,
    var rate: String?,
    var resolution: String?,
    var desc: String?,
    var remark: String?,
    var isChoice: Boolean = false
) :
    Parcelable {
    override fun describeContents() =0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(label)
            // each nullable Long is preceded by a presence flag
            id?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            level?.let {
                writeInt(1)
                writeLong(it)
            } ?: writeInt(0)
            writeString(fps)
            writeString(rate)
            writeString(resolution)
            writeString(desc)
            writeString(remark)
            // The reader treats any non-zero int as true.
            writeInt(if (isChoice) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<QualityChoice> = object : Parcelable.Creator<QualityChoice> {
            override fun createFromParcel(parcel: Parcel): QualityChoice = QualityChoice(
                label = parcel.readString(),
                id = if (parcel.readInt() != 0) parcel.readLong() else null,
                level = if (parcel.readInt() != 0) parcel.readLong() else null,
                fps = parcel.readString(),
                rate = parcel.readString(),
                resolution = parcel.readString(),
                desc = parcel.readString(),
                remark = parcel.readString(),
                isChoice = parcel.readInt() != 0
            )

            override fun newArray(size: Int): Array<QualityChoice?> = arrayOfNulls(size)
        }
    }
}
