/*
 * Stores one gift's id, tab id, expiry and countdown values, and writes them to and reads them
 * from a Parcel. writeToParcel and the Parcel constructor share one field order, and CREATOR
 * routes reading back through that constructor.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class FirstRechargeGiftConfig(
        val giftId: Int,
        var expireTime: Long,
        val tabId: Int,
        var countDownTime: Long
) : Parcelable {
    /**
     * This reads int, long, int, long to match writeToParcel. Because expireTime and countDownTime
     * are var, any values changed after creation are the ones that get written.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readLong(),
            parcel.readInt(),
            parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47544)
        with(parcel) {
            writeInt(giftId)
            writeLong(expireTime)
            writeInt(tabId)
            writeLong(countDownTime)
        }
        AppMethodBeat.o(47544)
    }

    override fun describeContents(): Int {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FirstRechargeGiftConfig> {
        override fun createFromParcel(parcel: Parcel): FirstRechargeGiftConfig {
            AppMethodBeat.i(47540)
            val firstRechargeGiftConfig = FirstRechargeGiftConfig(parcel)
            AppMethodBeat.o(47540)
            return firstRechargeGiftConfig
        }

        override fun newArray(size: Int): Array<FirstRechargeGiftConfig?> {
            return arrayOfNulls(size)
        }
    }
}
