/*
 * Wraps an optional GiftRewardResult so it can cross a Parcel. writeToParcel writes an int
 * presence flag, then the reward's own fields only when the reward is non-null. createFromParcel
 * reads the flag first and delegates to GiftRewardResult.CREATOR only when a reward follows. Both
 * sides must keep the flag-then-payload order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.liveroom.giftcontainer.gift.bean.GiftRewardResult

data class AccompanyCutInBean(val rewardResult: GiftRewardResult?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(23702)
        // A leading flag marks whether a reward result follows
        rewardResult?.let {
            parcel.writeInt(1)
            // The nested write receives flags 0 rather than the flags passed to this method.
            it.writeToParcel(parcel, 0)
        } ?: parcel.writeInt(0)
        AppMethodBeat.o(23702)
    }

    companion object CREATOR : Parcelable.Creator<AccompanyCutInBean> {
        override fun createFromParcel(parcel: Parcel): AccompanyCutInBean {
            AppMethodBeat.i(23687)
            val result = AccompanyCutInBean(
                parcel.readInt().let {
                    // Only 0 means absent and stops reading; any other value, such as 1, consumes
                    // the following bytes as a GiftRewardResult.
                    if (it == 0) null else GiftRewardResult.CREATOR.createFromParcel(parcel)
                }
            )
            AppMethodBeat.o(23687)
            return result
        }

        override fun newArray(size: Int): Array<AccompanyCutInBean?> {
            return arrayOfNulls(size)
        }
    }
}
