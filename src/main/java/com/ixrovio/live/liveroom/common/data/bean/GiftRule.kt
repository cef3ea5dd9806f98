/*
 * Carries gift rules, the number of entries the gift queue shows (default 20) and whether a reward
 * was ever given, as a Parcelable. Each nullable field is written as a presence flag followed by
 * its value, and createFromParcel reads them back in the same order.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 礼物规则信息
 */
data class GiftRule(
    //礼物队列展示条数
    var queueSize: Int? = 20,
    var isEverRewarded: Boolean? = false

) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // For example, queueSize 20 writes 1 then 20, while null writes only 0 and no value.
        if (queueSize != null) {
            dest.writeInt(1)
            dest.writeInt(queueSize!!)
        } else {
            dest.writeInt(0)
        }
        if (isEverRewarded != null) {
            dest.writeInt(1)
            // The Boolean is stored as an int, 1 for true and 0 for false.
            dest.writeInt(if (isEverRewarded!!) 1 else 0)
        } else {
            dest.writeInt(0)
        }
    }

    companion object CREATOR : android.os.Parcelable.Creator<GiftRule> {
        override fun createFromParcel(parcel: Parcel): GiftRule {
            return GiftRule(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() != 0 else null
            )
        }

        override fun newArray(size: Int): Array<GiftRule?> {
            return arrayOfNulls(size)
        }
    }
}
