/*
 * Holds one add-on line of a customized gift, a name and a price. It is written as a string and
 * then an int, and read back in that same order.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.dialog.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @Description 定制礼物 详细价格数据
 */
data class PriceInfo(val name: String, val price: Int) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<PriceInfo> {
        override fun createFromParcel(parcel: Parcel): PriceInfo {
            AppMethodBeat.i(46351)
            // The arguments are evaluated left to right, so the string is read before the int,
            // matching the write order. The !! makes a null string read fail with a
            // NullPointerException instead of producing an item with no name.
            val value = PriceInfo(parcel.readString()!!, parcel.readInt())
            AppMethodBeat.o(46351)
            return value
        }

        override fun newArray(size: Int): Array<PriceInfo?> =
            arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PriceInfo> = Creator()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(46358)
        parcel.writeString(name)
        parcel.writeInt(price)
        AppMethodBeat.o(46358)
    }

}
