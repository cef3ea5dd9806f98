/*
 * Holds an account's general and nobility diamond balances, a balance instruction text, a currency
 * switch and a plain balance. It writes them to an Android Parcel and rebuilds them from one, and
 * both directions must use the same field order.
 */
package com.ixrovio.gift.data.model

import android.os.Parcel
import android.os.Parcelable

data class AccountInfo(
        val balanceDiamondGeneral: Long? = 0,
        val balanceDiamondNobility: Long? = 0,
        val balanceInstruction: String? = null,
        val currencySwitch: Int = 0,
        val balance: Long = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each nullable long is preceded by a presence flag (1 = value follows, 0 = null)
        balanceDiamondGeneral?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        balanceDiamondNobility?.let {
            parcel.writeInt(1)
            parcel.writeLong(it)
        } ?: parcel.writeInt(0)
        parcel.writeString(balanceInstruction)
        parcel.writeInt(currencySwitch)
        parcel.writeLong(balance)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountInfo> {
        override fun createFromParcel(parcel: Parcel): AccountInfo {
            // Reads fields in exactly the order writeToParcel wrote them. A zero flag yields null
            // without reading a long, so a null general balance written as flag 0 comes back null,
            // and the next read is the nobility flag.
            return AccountInfo(
                    parcel.run { if (readInt() != 0) readLong() else null },
                    parcel.run { if (readInt() != 0) readLong() else null },
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<AccountInfo?> {
            return arrayOfNulls(size)
        }
    }

}
