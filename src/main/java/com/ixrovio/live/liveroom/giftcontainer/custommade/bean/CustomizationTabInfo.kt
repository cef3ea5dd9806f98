/*
 * Describes one selectable option inside a customization tab, with its id, name, price, icon,
 * optional preview image, selection state and type, and serializes it to and from an Android
 * Parcel. Fields are written and read in declaration order, and CustomizationTab's reader calls
 * this Creator once for each entry it counted.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * 定制礼物选项信息
 */
data class CustomizationTabInfo(
        val id: String,
        val name: String,
        val price: Int,
        val icon: String,
        /**
         * 礼物预览图
         */
        val preview: String? = null,
        var select: Boolean,
        val type: Int
) : Parcelable {
        init {
                AppMethodBeat.i(46163)
                AppMethodBeat.o(46163)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                AppMethodBeat.i(46170)
                parcel.writeString(id)
                parcel.writeString(name)
                parcel.writeInt(price)
                parcel.writeString(icon)
                // preview may be null, and writeString accepts null, so the matching readString
                // below returns it without a non-null assertion.
                parcel.writeString(preview)
                // select is mutable, so the parcel records the selection state held at write time,
                // as 1 or 0.
                parcel.writeInt(if (select) 1 else 0)
                parcel.writeInt(type)
                AppMethodBeat.o(46170)
        }

        override fun describeContents(): Int {
                return 0
        }

        class Creator : Parcelable.Creator<CustomizationTabInfo> {
                override fun createFromParcel(parcel: Parcel): CustomizationTabInfo {
                        AppMethodBeat.i(46162)
                        val info = CustomizationTabInfo(
                                parcel.readString()!!,
                                parcel.readString()!!,
                                parcel.readInt(),
                                parcel.readString()!!,
                                parcel.readString(),
                                parcel.readInt() != 0,
                                parcel.readInt()
                        )
                        AppMethodBeat.o(46162)
                        return info
                }

                override fun newArray(size: Int): Array<CustomizationTabInfo?> {
                        return arrayOfNulls(size)
                }
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<CustomizationTabInfo>

                init {
                        AppMethodBeat.i(46171)
                        CREATOR = Creator()
                        AppMethodBeat.o(46171)
                }
        }
}
