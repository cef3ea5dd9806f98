/*
 * Describes one gift quantity option: a nullable number, a description, an icon string and a
 * selected flag, which can travel through a Parcel or Java serialization. writeToParcel and
 * Creator.createFromParcel must handle the same fields in the same order: number flag, number,
 * desc, fullServiceIcon, isSelected.
 */
package com.ixrovio.lego.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import java.io.Serializable

data class GiftNumberConfig(
        var number: Int?,
        var desc: String?,
        var fullServiceIcon: String = "",
        var isSelected: Boolean) : Parcelable, Serializable {


    class Creator : Parcelable.Creator<GiftNumberConfig> {
        override fun createFromParcel(`in`: Parcel): GiftNumberConfig {
            AppMethodBeat.i(19679)
            // A flag of 0 yields a null number; any other flag means the next int is the number,
            // so the ints 1, 5 read back as 5.
            val config = GiftNumberConfig(
                    if (`in`.readInt() == 0) null else `in`.readInt(),
                    `in`.readString(),
                    `in`.readString()!!,
                    `in`.readInt() != 0)
            AppMethodBeat.o(19679)
            return config
        }

        override fun newArray(size: Int): Array<GiftNumberConfig?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftNumberConfig> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(19688)
        // number 非空时先写入标记 1，再写入数值；为空时只写入 0
        parcel.writeInt(number?.also { parcel.writeInt(1) } ?: 0)
        parcel.writeString(desc)
        parcel.writeString(fullServiceIcon)
        parcel.writeInt(if (isSelected) 1 else 0)
        AppMethodBeat.o(19688)
    }
}
