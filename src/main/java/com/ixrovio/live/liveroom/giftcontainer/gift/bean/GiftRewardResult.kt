/*
 * Carries the outcome of a gift reward through an Android Parcel: the remaining diamond balance,
 * the gift count, optional level, hint and reward objects, and a trace id. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order. Each optional nested object
 * is written as an int flag followed by its own parcel data.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

data class GiftRewardResult(
    val remainingDiamond: Long,
    val giftCount: Int,
    val giftLevel: GiftLevel? = null,
    val giftHit: GiftHintInfo? = null,
    val rewardGift: GiftRewardInfo? = null,
    var traceId: String? = null
) : Parcelable {

    /**
     * The write order is long, int, then for each object a flag and its body, then the string. For
     * example, with only giftHit set, the parcel holds long, int, 0, 1, the giftHit data, 0, then
     * traceId.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(remainingDiamond)
        parcel.writeInt(giftCount)
        // each nullable field is preceded by a presence flag
        if (giftLevel != null) {
            parcel.writeInt(1)
            giftLevel.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (giftHit != null) {
            parcel.writeInt(1)
            giftHit.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        if (rewardGift != null) {
            parcel.writeInt(1)
            rewardGift.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(traceId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftRewardResult> {
        override fun createFromParcel(parcel: Parcel): GiftRewardResult {
            // The constructor arguments are evaluated left to right, so the reads follow the write
            // order. Each takeIf consumes its flag. When the flag is 0, the nested read is skipped
            // and the argument becomes null, so the next flag lines up.
            return GiftRewardResult(
                parcel.readLong(),
                parcel.readInt(),
                parcel.takeIf { it.readInt() != 0 }?.let { GiftLevel.CREATOR.createFromParcel(it) },
                parcel.takeIf { it.readInt() != 0 }?.let { GiftHintInfo.CREATOR.createFromParcel(it) },
                parcel.takeIf { it.readInt() != 0 }?.let { GiftRewardInfo.CREATOR.createFromParcel(it) },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GiftRewardResult?> {
            return arrayOfNulls(size)
        }
    }
}
