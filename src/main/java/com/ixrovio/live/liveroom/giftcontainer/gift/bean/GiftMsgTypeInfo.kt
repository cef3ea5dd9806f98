/*
 * Carries an optional list of integer message types through an Android Parcel. writeToParcel and
 * Creator.createFromParcel must agree on one layout: a presence int, then, for a non-null list,
 * its size and each element in order.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class GiftMsgTypeInfo(
    val msgTypeArray: List<Int>? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47650)
        // A list of [3, 5] writes 1, 2, 3, 5. A null list writes only 0, so an empty list (1, 0)
        // stays distinct from null.
        if (msgTypeArray != null) {
            parcel.writeInt(1)
            parcel.writeInt(msgTypeArray.size)
            msgTypeArray.forEach {
                parcel.writeInt(it)
            }
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(47650)
    }

    class Creator : android.os.Parcelable.Creator<GiftMsgTypeInfo> {
        override fun createFromParcel(parcel: Parcel): GiftMsgTypeInfo {
            AppMethodBeat.i(47643)
            val msgTypeArray = if (parcel.readInt() == 0) null else {
                // This size was written right after the presence flag, so it presizes the list and
                // bounds the loop.
                val size = parcel.readInt()
                val msgTypeArray = ArrayList<Int>(size)
                for (i in 0 until size) {
                    msgTypeArray.add(parcel.readInt())
                }
                msgTypeArray
            }
            return GiftMsgTypeInfo(
                msgTypeArray,
            ).also {
                AppMethodBeat.o(47643)
            }
        }

        override fun newArray(size: Int): Array<GiftMsgTypeInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftMsgTypeInfo> = Creator()
    }
}
