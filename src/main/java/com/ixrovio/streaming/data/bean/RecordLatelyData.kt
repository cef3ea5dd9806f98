/*
 * Carries a recording's cover, recording time and topic as three nullable strings. They can be
 * written to a Parcel and rebuilt from it, and writeToParcel and CREATOR.createFromParcel must
 * handle the fields in the same order.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

data class RecordLatelyData(
    var picUrl: String?, //封面
    var updateTime: String?,//录制时间
    var content: String? //录制主题
) : Parcelable{

    /**
     * Writes picUrl, updateTime and content in constructor order. A null string is allowed here
     * and reads back as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(picUrl)
        parcel.writeString(updateTime)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RecordLatelyData> {

            override fun createFromParcel(parcel: Parcel): RecordLatelyData {
                return RecordLatelyData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<RecordLatelyData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
