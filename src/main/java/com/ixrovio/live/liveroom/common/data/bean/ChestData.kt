/*
 * Holds the display fields of one chest prize and flattens them into an Android Parcel so the
 * object can be passed between components. writeToParcel and CREATOR.createFromParcel must handle
 * the fields in the same order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

data class ChestData(
    var title: String?,
    var img: String?,
    var name: String?,
    var count: String?,
    var days: String?,
    var havePrize: Boolean = false,
    var goodsType: String?,
):Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(title)
            writeString(img)
            writeString(name)
            writeString(count)
            writeString(days)
            // Parcel writing here has no Boolean call in use, so the flag travels as an int: 1 for
            // true, 0 for false.
            writeInt(if(havePrize) 1 else 0)
            writeString(goodsType)
        }
    }

    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<ChestData>{
            // Reads five strings, then the int flag, then goodsType, mirroring the writer;
            // reordering either side shifts every later field.
            override fun createFromParcel(source: Parcel): ChestData = source.run{
                ChestData(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readInt() != 0,
                    readString()
                )
            }

            override fun newArray(size: Int): Array<ChestData?> {
                return arrayOfNulls(size)
            }

        }
    }
}
