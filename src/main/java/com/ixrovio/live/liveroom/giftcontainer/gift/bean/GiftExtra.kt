/*
 * Carries extra values for a gift, such as count, timing and flags, and sends them through a
 * Parcel. Each nullable field is written as a 0/1 presence marker, followed by its value only when
 * it is present, while isFree is always written as a single int. Creator.createFromParcel reads
 * the same sequence back field by field, so both sides must keep the same order. doubleHintTime
 * turns hitTime into a millisecond interval with a fallback default.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * <pre>
 *     desc   : [礼物额外信息]
 * </pre>
 */
data class GiftExtra(
    var count: Int? = null,
    var hitTime: Int? = null,
    var expireTime: Long? = null,
    var isNew: Boolean? = null,
    var opId: Int? = null,
    var isFree: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47608)
        count?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        hitTime?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        expireTime?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)

        // The Boolean is stored as an int after its marker, so a present false writes 1 then 0,
        // and an absent one writes only 0.
        isNew?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)

        opId?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // isFree cannot be null, so it has no marker.
        parcel.writeInt(if (isFree) 1 else 0)
        AppMethodBeat.o(47608)
    }
    //间隔时间需转为毫秒，未设置或为 0 时默认 5000 毫秒
    fun doubleHintTime() = if (hitTime == null || hitTime == 0) 5000 else (hitTime!! * 1000)

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<GiftExtra> {
        override fun createFromParcel(parcel: Parcel): GiftExtra {
            AppMethodBeat.i(47600)
            // Each nullable value reads its marker first and reads the value only when the marker
            // is non-zero. For example, a stream starting 1, 3 gives count = 3, while a lone 0
            // gives null and reading moves on to hitTime.
            val giftExtra = GiftExtra(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readLong() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readInt() != 0
            )
            AppMethodBeat.o(47600)
            return giftExtra
        }

        override fun newArray(size: Int): Array<GiftExtra?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GiftExtra> = Creator()
    }
}
