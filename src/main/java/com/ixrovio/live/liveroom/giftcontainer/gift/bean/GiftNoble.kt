/*
 * Describes whether a gift is noble-only and its status, and passes both through a Parcel. isLock
 * derives a locked flag from the two nullable fields. The write and read paths encode each
 * nullable number as a presence int followed by its value.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class GiftNoble(
    val isNobleGift: Boolean? = null,
    val nobleGiftStatus: Int? = 0,
    val nobleName: String? = null
) :Parcelable {
    /**
     * 是否是锁下状态
     */
    internal val isLock: Boolean
        get() {
            AppMethodBeat.i(47653)
            // Locked only when isNobleGift is exactly true and the status is 0. (true, 0) is
            // locked, while (true, null), (null, 0) and (false, 0) are not.
            val isLock = isNobleGift == true && nobleGiftStatus == 0
            AppMethodBeat.o(47653)
            return isLock
        }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47660)
        if (isNobleGift != null) {
            parcel.writeInt(1)
            // After the presence flag the Boolean becomes 1 or 0, so null, false and true are
            // written as 0, 1 0 and 1 1.
            parcel.writeInt(if (isNobleGift) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        if (nobleGiftStatus != null) {
            parcel.writeInt(1)
            parcel.writeInt(nobleGiftStatus)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(nobleName)
        AppMethodBeat.o(47660)
    }

    class Creator : android.os.Parcelable.Creator<GiftNoble> {
        override fun createFromParcel(parcel: Parcel): GiftNoble {
            AppMethodBeat.i(47652)
            // Arguments are evaluated left to right, so each flag is read just before its value,
            // matching the write order, and the name comes last.
            return GiftNoble(
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString()
            ).also {
                AppMethodBeat.o(47652)
            }
        }

        override fun newArray(size: Int): Array<GiftNoble?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftNoble> = Creator()
    }
}
