/*
 * Holds one reward gift's optional fields and lets it cross Android Parcel boundaries.
 * writeToParcel and createFromParcel must walk the same field order. Strings go through
 * writeString/readString as they are, which carry null themselves. Each nullable Int is stored as
 * a presence flag, then the value only when present. equals, hashCode and toString are written out
 * by hand and compare, hash and print all eleven properties.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Every property is a nullable var with a null default, so an all-null instance can be built with
 * no arguments. Changing a property changes hashCode, so an instance mutated while inside a
 * hash-based collection can no longer be found there.
 */
data class FirstRechargeRewardGift(
    var giftName: String? = null,
    var giftType: Int? = null,
    var giftTag: String? = null,
    var amount: Int? = null,
    var isUsed: Int? = null,
    var totalPrice: Int? = null,
    var giftPicture: String? = null,
    var giftDesc: String? = null,
    var giftDuration: Int? = null,
    var giftId: Int? = null,
    var tabId: Int? = null
) : Parcelable {
    /**
     * Naming the companion CREATOR gives the outer class the static CREATOR field that the Android
     * framework looks up when rebuilding instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<FirstRechargeRewardGift> {
        override fun createFromParcel(parcel: Parcel): FirstRechargeRewardGift {
            AppMethodBeat.i(37913)
            // Kotlin evaluates the arguments left to right, so the reads consume the parcel in the
            // order writeToParcel wrote it. For example, giftType 5 is stored as 1 then 5: the
            // flag reads as non-zero, so the 5 is read. A null is stored as a lone 0 and no second
            // read happens. Any mismatch in order shifts every later field.
            val result = FirstRechargeRewardGift(
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null,
                if (parcel.readInt() != 0) parcel.readInt() else null
            )
            AppMethodBeat.o(37913)
            return result
        }

        override fun newArray(size: Int): Array<FirstRechargeRewardGift?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(37964)
        parcel.writeString(giftName)
        // The Int flag pattern: 1 followed by the value, or a lone 0 for null. createFromParcel
        // relies on this layout for giftType and every later Int field.
        if (giftType != null) {
            parcel.writeInt(1)
            parcel.writeInt(giftType!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(giftTag)
        if (amount != null) {
            parcel.writeInt(1)
            parcel.writeInt(amount!!)
        } else {
            parcel.writeInt(0)
        }
        if (isUsed != null) {
            parcel.writeInt(1)
            parcel.writeInt(isUsed!!)
        } else {
            parcel.writeInt(0)
        }
        if (totalPrice != null) {
            parcel.writeInt(1)
            parcel.writeInt(totalPrice!!)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(giftPicture)
        parcel.writeString(giftDesc)
        if (giftDuration != null) {
            parcel.writeInt(1)
            parcel.writeInt(giftDuration!!)
        } else {
            parcel.writeInt(0)
        }
        if (giftId != null) {
            parcel.writeInt(1)
            parcel.writeInt(giftId!!)
        } else {
            parcel.writeInt(0)
        }
        if (tabId != null) {
            parcel.writeInt(1)
            parcel.writeInt(tabId!!)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(37964)
    }

    override fun equals(other: Any?): Boolean {
        AppMethodBeat.i(37960)
        // Uses ==, which is null-safe, on every property, so two nulls count as equal. Reference
        // identity short-circuits to true.
        val result = if (this === other) true else if (other is FirstRechargeRewardGift) {
            giftName == other.giftName && giftType == other.giftType && giftTag == other.giftTag && amount == other.amount && isUsed == other.isUsed && totalPrice == other.totalPrice && giftPicture == other.giftPicture && giftDesc == other.giftDesc && giftDuration == other.giftDuration && giftId == other.giftId && tabId == other.tabId
        } else false
        AppMethodBeat.o(37960)
        return result
    }

    override fun hashCode(): Int {
        AppMethodBeat.i(37959)
        // Folds the hashes with multiplier 31, and each null contributes 0. An all-null instance
        // therefore hashes to 0, and equal objects always produce equal hashes.
        val result = ((((((((((giftName?.hashCode() ?: 0) * 31 +
            (giftType?.hashCode() ?: 0)) * 31 +
            (giftTag?.hashCode() ?: 0)) * 31 +
            (amount?.hashCode() ?: 0)) * 31 +
            (isUsed?.hashCode() ?: 0)) * 31 +
            (totalPrice?.hashCode() ?: 0)) * 31 +
            (giftPicture?.hashCode() ?: 0)) * 31 +
            (giftDesc?.hashCode() ?: 0)) * 31 +
            (giftDuration?.hashCode() ?: 0)) * 31 +
            (giftId?.hashCode() ?: 0)) * 31 +
            (tabId?.hashCode() ?: 0)
        AppMethodBeat.o(37959)
        return result
    }

    override fun toString(): String {
        AppMethodBeat.i(37957)
        val result = "FirstRechargeRewardGift(giftName=$giftName, giftType=$giftType, giftTag=$giftTag, amount=$amount, isUsed=$isUsed, totalPrice=$totalPrice, giftPicture=$giftPicture, giftDesc=$giftDesc, giftDuration=$giftDuration, giftId=$giftId, tabId=$tabId)"
        AppMethodBeat.o(37957)
        return result
    }
}
