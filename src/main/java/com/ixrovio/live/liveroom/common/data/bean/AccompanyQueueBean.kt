/*
 * Holds one queue entry's state (fill and pop flags, a URL, queue position, waiting minutes and an
 * optional nested gift bean) and moves it across a Parcel. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. The nested bean is preceded
 * by an int presence flag. equals, hashCode and toString are written out by hand and cover all six
 * constructor fields.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class AccompanyQueueBean(
    //是否补位中
    var isFill: Boolean = false,
    //是否点亮icon
    var isPop: Boolean = false,
    //补位点亮url
    var fillUrl: String = "",

    var queueIndex: Int,
    var waitingMinute: Int,
    var accompanyGiftInfoBean: AccompanyGiftInfoBean?
):Parcelable {
    init {
        AppMethodBeat.i(24180)
        AppMethodBeat.o(24180)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(24202)
        // Booleans go out as ints 1 or 0, and createFromParcel reads any nonzero value back as
        // true.
        parcel.writeInt(if (isFill) 1 else 0)
        parcel.writeInt(if (isPop) 1 else 0)
        // fillUrl is non-null, so the readString()!! in createFromParcel holds for parcels written
        // here.
        parcel.writeString(fillUrl)
        parcel.writeInt(queueIndex)
        parcel.writeInt(waitingMinute)
        // Presence flag followed by the nested bean's own fields
        val giftInfo = accompanyGiftInfoBean
        if (giftInfo != null) {
            parcel.writeInt(1)
            giftInfo.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(24202)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(24199)
        val result = this === other || (other is AccompanyQueueBean
                && isFill == other.isFill
                && isPop == other.isPop
                && fillUrl == other.fillUrl
                && queueIndex == other.queueIndex
                && waitingMinute == other.waitingMinute
                && accompanyGiftInfoBean == other.accompanyGiftInfoBean)
        AppMethodBeat.o(24199)
        return result
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(24197)
        // Worked example: with isFill true and isPop false, result goes 1, then 31*1+0 = 31,
        // before fillUrl's hash is mixed in. A null gift bean adds 0, and Int overflow simply
        // wraps.
        var result = if (isFill) 1 else 0
        result = 31 * result + (if (isPop) 1 else 0)
        result = 31 * result + fillUrl.hashCode()
        result = 31 * result + queueIndex
        result = 31 * result + waitingMinute
        result = 31 * result + (accompanyGiftInfoBean?.hashCode() ?: 0)
        AppMethodBeat.o(24197)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(24193)
        val string = "AccompanyQueueBean(isFill=$isFill, isPop=$isPop, fillUrl=$fillUrl, queueIndex=$queueIndex, waitingMinute=$waitingMinute, accompanyGiftInfoBean=$accompanyGiftInfoBean)"
        AppMethodBeat.o(24193)
        return string
    }

    companion object CREATOR : Parcelable.Creator<AccompanyQueueBean> {
        override fun createFromParcel(parcel: Parcel): AccompanyQueueBean {
            AppMethodBeat.i(24165)
            // Arguments are positional and follow writeToParcel's order: the two flags, the URL,
            // the index and the minutes, then the presence flag and the nested bean.
            val accompanyQueueBean = AccompanyQueueBean(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() != 0)
                    AccompanyGiftInfoBean.CREATOR.createFromParcel(parcel)
                else null
            )
            AppMethodBeat.o(24165)
            return accompanyQueueBean
        }

        /**
         * Slots start as null, which is why the element type is nullable.
         */
        override fun newArray(size: Int): Array<AccompanyQueueBean?> {
            return arrayOfNulls(size)
        }
    }
}
