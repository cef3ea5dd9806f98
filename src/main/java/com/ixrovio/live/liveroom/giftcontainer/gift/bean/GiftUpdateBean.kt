/*
 * Carries an update for one gift (its id, tab id, active time and an optional text) across Android
 * Parcel boundaries. writeToParcel writes the four fields in constructor order and CREATOR reads
 * them back in that same order, so the two must change together.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @Description   礼物数据更新数据类
 */
data class GiftUpdateBean(
    val giftId: Int,
    val tabId: Int,
    val activeTime: Long,
    val issueDepict: String? = null
) :
    Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47766)
        parcel.writeInt(this.giftId)
        parcel.writeInt(this.tabId)
        parcel.writeLong(this.activeTime)
        // writeString accepts null, so a missing issueDepict is read back as null.
        parcel.writeString(this.issueDepict)
        AppMethodBeat.o(47766)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftUpdateBean> = object : Parcelable.Creator<GiftUpdateBean> {
            override fun createFromParcel(parcel: Parcel) = GiftUpdateBean(
                    parcel.readInt(), parcel.readInt(), parcel.readLong(), parcel.readString()
            )

            override fun newArray(size: Int): Array<GiftUpdateBean?> = arrayOfNulls(size)
        }
    }
}
