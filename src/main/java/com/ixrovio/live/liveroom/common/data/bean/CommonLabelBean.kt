/*
 * Carries a fan-club label (medal code, club name, level, url) and writes it to a Parcel in a
 * fixed order that CREATOR reads back. The nullable level uses a leading int so null and 0 stay
 * distinct.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

data class CommonLabelBean(
    var medalCode:String,
    var fansClubName:String ?,
    var fansLevel:Int?,
    var url:String ?
) : Parcelable{

    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(medalCode)
            writeString(fansClubName)
            // presence flag, then the value (0 when absent)
            fansLevel?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)
            writeString(url)
        }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CommonLabelBean>{
            override fun createFromParcel(source: Parcel): CommonLabelBean? {
                return CommonLabelBean(
                    source.readString()!!,
                    source.readString(),
                    if (source.readInt() == 0) null else source.readInt(),
                    source.readString()
                )
            }

            override fun newArray(size: Int): Array<CommonLabelBean?> {
                return arrayOfNulls(size)
            }

        }
    }
}
