/*
 * Bundles a nullable list of nullable RecordLatelyData entries with a string and an int status,
 * and flattens them into a Parcel for CREATOR to rebuild. Entries are handed to RecordLatelyData's
 * own writeToParcel and CREATOR, so this layout holds only while those two agree.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 开播记录数据
 */
data class RecordLately(
    var recordList: List<RecordLatelyData?>?,
    var appUpdateUrl: String?,
    var displayStatus: Int = 0
) :
    Parcelable {
    override fun describeContents() =0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            // presence flag for the list, then one for each element
            recordList?.let {
                parcel.writeInt(1)
                parcel.writeInt(it.size)
                it.forEach {
                    // For a list [a, null], the output is 1, 2, 1, then a's fields, then 0, so
                    // nulls come back in the same positions.
                    if (it != null) {
                        parcel.writeInt(1)
                        it.writeToParcel(this, 0)
                    } else {
                        parcel.writeInt(0)
                    }
                }
            } ?: writeInt(0)
            writeString(appUpdateUrl)
            writeInt(displayStatus)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RecordLately> = object : Parcelable.Creator<RecordLately> {
            override fun createFromParcel(parcel: Parcel): RecordLately {
                val recordList: List<RecordLatelyData?>?
                recordList = if (parcel.readInt() != 0) {
                    val count = parcel.readInt()
                    List<RecordLatelyData?>(
                        count
                    ) {
                        if (parcel.readInt() == 0) null else
                            RecordLatelyData.CREATOR.createFromParcel(parcel)
                    }
                } else null
                // Kotlin evaluates arguments left to right, so the string is read before the int,
                // matching the write order.
                return RecordLately(recordList, parcel.readString(), parcel.readInt())
            }

            override fun newArray(size: Int): Array<RecordLately?> = arrayOfNulls(size)
        }
    }
}
