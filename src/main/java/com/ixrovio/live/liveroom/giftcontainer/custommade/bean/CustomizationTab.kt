/*
 * Holds one tab of a customized gift, with its title, type, maximum length, price and an optional
 * list of option entries, and moves it through an Android Parcel. The write side and the read side
 * must keep the same field order: title, type, maxLength, a presence flag with the list, and then
 * price.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class CustomizationTab(
        val title: String,
        val type: Int,
        val maxLength: Int,
        val list: List<CustomizationTabInfo>? = null,
        val price: Int
) : Parcelable {
        init {
                AppMethodBeat.i(46153)
                AppMethodBeat.o(46153)
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                AppMethodBeat.i(46160)
                parcel.writeString(title)
                parcel.writeInt(type)
                parcel.writeInt(maxLength)
                // A flag tells a null list from an empty one: null writes only 0, an empty list
                // writes 1 then 0, and three items write 1, 3 and then the three entries.
                if (list != null){
                        parcel.writeInt(1)
                        parcel.writeInt(list.size)
                        list.forEach { it.writeToParcel(parcel, 0) }
                } else {
                        parcel.writeInt(0)
                }
                parcel.writeInt(price)
                AppMethodBeat.o(46160)
        }

        override fun describeContents(): Int {
                return 0
        }

        class Creator : Parcelable.Creator<CustomizationTab> {
                override fun createFromParcel(parcel: Parcel): CustomizationTab {
                        AppMethodBeat.i(46152)
                        val tab = CustomizationTab(
                                parcel.readString()!!,
                                parcel.readInt(),
                                parcel.readInt(),
                                if (parcel.readInt() != 0) {
                                        mutableListOf<CustomizationTabInfo>().apply {
                                                repeat(parcel.readInt()) {
                                                        add(CustomizationTabInfo.CREATOR.createFromParcel(parcel))
                                                }
                                        }
                                } else null,
                                parcel.readInt()
                        )
                        AppMethodBeat.o(46152)
                        return tab
                }

                override fun newArray(size: Int): Array<CustomizationTab?> {
                        return arrayOfNulls(size)
                }
        }

        companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<CustomizationTab>

                init {
                        AppMethodBeat.i(46161)
                        CREATOR = Creator()
                        AppMethodBeat.o(46161)
                }
        }
}
