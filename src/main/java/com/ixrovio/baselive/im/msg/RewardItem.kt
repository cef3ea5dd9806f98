/*
 * A reward entry that can be passed through an Android Parcel. writeToParcel and Creator must use
 * the same field order.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class RewardItem(
    var bigIcon: String,
    var name: String,
    var smallIcon: String,
    var type: Int
) : Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Writes bigIcon, name, smallIcon, then type. Reordering these without matching
     * createFromParcel would swap the values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(25418)
        parcel.run {
            writeString(bigIcon)
            writeString(name)
            writeString(smallIcon)
            writeInt(type)
        }
        AppMethodBeat.o(25418)
    }

    class Creator : Parcelable.Creator<RewardItem> {
        /**
         * Reads the fields in the order they were written. The !! assertions hold because
         * writeToParcel writes only non-null String properties.
         */
        override fun createFromParcel(parcel: Parcel): RewardItem {
            AppMethodBeat.i(25408)
            val it = RewardItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
            AppMethodBeat.o(25408)
            return it
        }

        override fun newArray(size: Int): Array<RewardItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RewardItem> = Creator()
    }
}
