/*
 * Wraps a nullable type code and writes it to a Parcel behind a presence marker, so that null
 * survives the round trip.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @Description   道具（礼物）详情
 */
data class GoodsInfoBean(
        val type: Int? = null
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47784)
        // For type 5, the let writes the marker 1 first and then the outer writeInt writes 5. For
        // null, only 0 is written. createFromParcel reads the marker before deciding whether to
        // read a second int.
        parcel.writeInt(type?.let {
            parcel.writeInt(1)
            it
        } ?: 0)
        AppMethodBeat.o(47784)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsInfoBean> = object : Parcelable.Creator<GoodsInfoBean> {
            override fun createFromParcel(parcel: Parcel) = GoodsInfoBean(
                type = if (parcel.readInt() != 0) parcel.readInt() else null
            )

            override fun newArray(size: Int): Array<GoodsInfoBean?> = arrayOfNulls(size)
        }
    }
}
