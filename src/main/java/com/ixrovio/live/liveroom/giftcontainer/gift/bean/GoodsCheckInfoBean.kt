/*
 * Holds whether a goods item can be used, along with its confirm text, layout type, validity and
 * type, and moves it through an Android Parcel. writeToParcel and CREATOR must keep the same
 * sequence: one flag int, one string, then three ints.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @Description   获取道具（礼物）是否可用
 */
data class GoodsCheckInfoBean(
    var isNobleExperienceCard: Boolean = false,
    var confirmText: String?,
    var layoutType: Int,
    var isValid: Int,
    var type: Int
) :
    Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47775)
        // The boolean travels as the int 1 or 0, and createFromParcel treats any non-zero int as
        // true.
        parcel.writeInt(if (isNobleExperienceCard) 1 else 0)
        parcel.writeString(confirmText)
        parcel.writeInt(layoutType)
        parcel.writeInt(isValid)
        parcel.writeInt(type)
        AppMethodBeat.o(47775)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsCheckInfoBean> = object : Parcelable.Creator<GoodsCheckInfoBean> {
            // Arguments are read positionally, so their order here has to match the writes above
            // exactly.
            override fun createFromParcel(parcel: Parcel) = GoodsCheckInfoBean(
                    parcel.readInt() != 0, parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readInt()
            )

            override fun newArray(size: Int): Array<GoodsCheckInfoBean?> = arrayOfNulls(size)
        }
    }
}
