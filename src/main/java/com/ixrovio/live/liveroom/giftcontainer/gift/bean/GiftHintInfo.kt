/*
 * Carries a gift's combo and batch-sending limits through a Parcel, where writeToParcel and the
 * Parcel constructor share one field order: hitCount as a bare int, then superHitCount, the image
 * string, batchCount and rewardCount.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * @param hitCount            连击上限              可连续次数
 * @param superHitCount       超级连击上限   可连续次数
 * @param hitDepictImg       超级连击图片
 * @param batchCount          单次点击批量赠送的个数    默认为1 不批量
 * @param rewardCount         单次批量赠送奖励
 */
data class GiftHintInfo(
        var hitCount: Int,
        val superHitCount: Int? = 0,
        val hitDepictImg: String? = null,
        val batchCount: Int? = 1,
        val rewardCount: Int? = 1,
) : Parcelable {
    /**
     * A 0 presence flag yields null, not the declared defaults of 0 or 1, so those defaults hold
     * only for objects built directly in Kotlin.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            parcel.readString(),
            if (parcel.readInt() != 0) parcel.readInt() else null,
            if (parcel.readInt() != 0) parcel.readInt() else null
    ) {
    }

    companion object CREATOR : Parcelable.Creator<GiftHintInfo> {
        override fun createFromParcel(parcel: Parcel): GiftHintInfo {
            AppMethodBeat.i(47620)
            var giftHintInfo = GiftHintInfo(parcel)
            AppMethodBeat.o(47620)
            return giftHintInfo
        }

        override fun newArray(size: Int): Array<GiftHintInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Example: GiftHintInfo(5) writes 5, then 1 and 0 for superHitCount, then a null string, then
     * 1, 1 and 1, 1 for the two counts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(47627)
        parcel.writeInt(hitCount)
        superHitCount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        // writeString carries its own null marker, so the image string needs no presence flag.
        parcel.writeString(hitDepictImg)

        batchCount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)

        rewardCount?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: parcel.writeInt(0)
        AppMethodBeat.o(47627)
    }
}
