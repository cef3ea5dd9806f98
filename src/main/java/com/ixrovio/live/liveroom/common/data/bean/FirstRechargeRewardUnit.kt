/*
 * Describes one first-recharge tier: a price, two optional lists of gift rewards and a return
 * price. It can be parcelled with its nested gifts and shown in a multi-type list. Each gift is
 * written inline via the gift's own writeToParcel and read back via
 * FirstRechargeRewardGift.createFromParcel, so both gift layouts must stay in step. getItemType
 * picks a list view type from the price.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.ui.recycleview.entity.MultiItemEntity

data class FirstRechargeRewardUnit(
    var price: Int? = null,
    var liveRewards: List<FirstRechargeRewardGift>? = null,
    var chatRewards: List<FirstRechargeRewardGift>? = null,
    var returnPrice: Int? = null
) : Parcelable, MultiItemEntity {
    companion object CREATOR : Parcelable.Creator<FirstRechargeRewardUnit> {
        override fun createFromParcel(parcel: Parcel): FirstRechargeRewardUnit {
            AppMethodBeat.i(37971)
            // Each list is read as a presence flag, then a count, then that many gifts. For
            // example, two live rewards arrive as 1, 2, gift one's fields, gift two's fields. A
            // null list is a lone 0, while an empty list is 1, 0, so null and empty survive the
            // round trip as distinct values.
            val result = FirstRechargeRewardUnit(
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) mutableListOf<FirstRechargeRewardGift>().apply {
                    repeat(parcel.readInt()) {
                        add(FirstRechargeRewardGift.createFromParcel(parcel))
                    }
                } else null,
                if (parcel.readInt() != 0) mutableListOf<FirstRechargeRewardGift>().apply {
                    repeat(parcel.readInt()) {
                        add(FirstRechargeRewardGift.createFromParcel(parcel))
                    }
                } else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
            AppMethodBeat.o(37971)
            return result
        }

        override fun newArray(size: Int): Array<FirstRechargeRewardUnit?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Maps price 1 to type 0 and price 6 to type 1; every other price, including null, maps to
     * type 2.
     */
    override fun getItemType(): Int {
        AppMethodBeat.i(37976)
        val result = when (price) {
            1 -> 0
            6 -> 1
            else -> 2
        }
        AppMethodBeat.o(37976)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(38009)
        if (price != null) {
            parcel.writeInt(1)
            parcel.writeInt(price!!)
        } else {
            parcel.writeInt(0)
        }
        // The size must be written before the elements, because the reader uses it as its repeat
        // count.
        if (liveRewards != null) {
            parcel.writeInt(1)
            parcel.writeInt(liveRewards!!.size)
            liveRewards?.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (chatRewards != null) {
            parcel.writeInt(1)
            parcel.writeInt(chatRewards!!.size)
            chatRewards?.forEach {
                it.writeToParcel(parcel, 0)
            }
        } else {
            parcel.writeInt(0)
        }
        if (returnPrice != null) {
            parcel.writeInt(1)
            parcel.writeInt(returnPrice!!)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(38009)
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(38007)
        val result = if (this === other) true else if (other is FirstRechargeRewardUnit) {
            // List properties compare element by element through the gift's equals, so a list
            // rebuilt from a parcel equals the original when the contents match.
            price == other.price && liveRewards == other.liveRewards && chatRewards == other.chatRewards && returnPrice == other.returnPrice
        } else false
        AppMethodBeat.o(38007)
        return result
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(38006)
        // Same 31-based folding as the gift class. A null field adds 0, and each list hash comes
        // from its elements' hashes.
        val result = ((((price?.hashCode() ?: 0) * 31 +
            (liveRewards?.hashCode() ?: 0)) * 31 +
            (chatRewards?.hashCode() ?: 0)) * 31 +
            (returnPrice?.hashCode() ?: 0))
        AppMethodBeat.o(38006)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(38004)
        val result = "FirstRechargeRewardUnit(price=$price, liveRewards=$liveRewards, chatRewards=$chatRewards, returnPrice=$returnPrice)"
        AppMethodBeat.o(38004)
        return result
    }
}
