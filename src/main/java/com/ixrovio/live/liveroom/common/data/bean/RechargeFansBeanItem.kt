/*
 * Holds one recharge option: a diamond amount, a month count and a config id. It writes these to a
 * Parcel as three ints in that order, and Creator reads them back by position.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class RechargeFansBeanItem(
    var diamond: Int, //需要的钻石数量
    var month: Int, //开通的月数
    var configId: Int,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39356)
        parcel.writeInt(diamond)
        parcel.writeInt(month)
        parcel.writeInt(configId)
        AppMethodBeat.o(39356)
    }

    class Creator : Parcelable.Creator<RechargeFansBeanItem> {
        override fun createFromParcel(parcel: Parcel): RechargeFansBeanItem {
            AppMethodBeat.i(39352)
            // Kotlin evaluates arguments left to right, so the three reads fill diamond, month and
            // configId. If the writes in writeToParcel were reordered, these values would be
            // silently swapped.
            val item = RechargeFansBeanItem(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
            )
            AppMethodBeat.o(39352)
            return item
        }

        override fun newArray(size: Int): Array<RechargeFansBeanItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RechargeFansBeanItem> = Creator()
    }
}
