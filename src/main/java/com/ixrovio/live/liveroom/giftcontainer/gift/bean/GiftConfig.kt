/*
 * Bundles the optional free, overdue, issued, super-combo and first-recharge gift settings and
 * parcels them in one fixed order that createFromParcel reads back. Four fields are each written
 * as a 0/1 presence flag, followed by the object's own contents when it is present. The free list
 * also writes an item count before its items. superComboConfig goes through Java serialization
 * instead, so it carries no flag of its own. The Parcel holds no field names, so the writer and
 * reader must change together.
 */
package com.ixrovio.live.liveroom.giftcontainer.gift.bean

import android.os.Parcel
import android.os.Parcelable

data class GiftConfig(
    val freeGifts: List<BaseGiftConfig>? = null,
    val overdueGift: BaseGiftConfig? = null,
    val issueGift: GiftUpdateBean? = null,
    val superComboConfig: SuperComboConfigList? = null,
    val firstRechargeGift: FirstRechargeGiftConfig? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (freeGifts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(freeGifts.size)
            for (config in freeGifts) {
                config.writeToParcel(parcel, 0)
            }
        }
        if (overdueGift == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            overdueGift.writeToParcel(parcel, 0)
        }

        if (issueGift == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            issueGift.writeToParcel(parcel, 0)
        }

        // writeSerializable accepts null, so no presence flag is written here.
        parcel.writeSerializable(superComboConfig)

        if (firstRechargeGift == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            firstRechargeGift.writeToParcel(parcel, 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GiftConfig> {
        override fun createFromParcel(parcel: Parcel): GiftConfig {
            val freeGifts: MutableList<BaseGiftConfig>?
            if (parcel.readInt() == 0) {
                freeGifts = null
            } else {
                // Reads exactly size items by counting down; a flag of 1 with size 2 yields two
                // BaseGiftConfig, and size 0 gives an empty list rather than null.
                var size = parcel.readInt()
                freeGifts = ArrayList(size)
                while (size != 0) {
                    freeGifts.add(BaseGiftConfig.createFromParcel(parcel))
                    size--
                }
            }

            val overdueGift: BaseGiftConfig?
            if (parcel.readInt() == 0) {
                overdueGift = null
            } else {
                overdueGift = BaseGiftConfig.createFromParcel(parcel)
            }

            val issueGift: GiftUpdateBean?
            if (parcel.readInt() == 0) {
                issueGift = null
            } else {
                issueGift = GiftUpdateBean.CREATOR.createFromParcel(parcel)
            }

            // The cast targets a nullable type, so a null written by writeSerializable passes
            // through.
            val superComboConfig: SuperComboConfigList? = parcel.readSerializable() as SuperComboConfigList?

            val firstRechargeGift: FirstRechargeGiftConfig?
            if (parcel.readInt() == 0) {
                firstRechargeGift = null
            } else {
                firstRechargeGift = FirstRechargeGiftConfig.createFromParcel(parcel)
            }

            // The arguments are positional and must follow the constructor's order.
            return GiftConfig(
                freeGifts,
                overdueGift,
                issueGift,
                superComboConfig,
                firstRechargeGift
            )
        }

        override fun newArray(size: Int): Array<GiftConfig?> {
            return arrayOfNulls(size)
        }
    }
}
