/*
 * Holds a user's first-recharge flags, general and noble diamond balances, balance text, currency
 * switch, balance, optional Noble and diamond amount, and moves them across parcels. writeToParcel
 * and CREATOR handle the nine fields in declaration order. Plain Booleans become 1/0 ints, while
 * the nullable Longs and the Noble carry a presence flag. The Noble is written and read inline
 * through its own writer and CREATOR. Any change to field order must be made on both sides.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class AccountInfo(
        var isFirstRecharge: Boolean = false,
        var showFirstRechargeDialog: Boolean = false,

        val balanceDiamondGeneral: Long? = 0,//普通钻石余额
        val balanceDiamondNobility: Long? = 0,//贵族钻石余额
        val balanceInstruction: String? = null,//截至到今日可用钻石余额说明
        val currencySwitch: Int = 0, //货币开关 0:关  1：开

        val balance: Long = 0,
        var noble: Noble? = null,
        var diamondAmount: Long = 0,
) : Parcelable {
    /**
     * Only exactly 1 counts as on; 0, 2 or any other value reads as off.
     */
    fun isCurrencySwitch(): Boolean = currencySwitch == 1
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(36722)
        // Non-null Booleans take a single int each, with no presence flag.
        dest.writeInt(if (isFirstRecharge) 1 else 0)
        dest.writeInt(if (showFirstRechargeDialog) 1 else 0)

        if (balanceDiamondGeneral != null) {
            dest.writeInt(1)
            dest.writeLong(balanceDiamondGeneral)
        } else {
            dest.writeInt(0)
        }
        if (balanceDiamondNobility != null) {
            dest.writeInt(1)
            dest.writeLong(balanceDiamondNobility)
        } else {
            dest.writeInt(0)
        }
        dest.writeString(balanceInstruction)
        // The switch is written raw, so any int value survives the round trip, not only 0 and 1.
        dest.writeInt(currencySwitch)

        dest.writeLong(balance)

        if (noble != null) {
            dest.writeInt(1)
            // No class name is written, so the reader must call Noble.CREATOR at the same
            // position.
            noble?.writeToParcel(dest, 0)
        } else {
            dest.writeInt(0)
        }

        dest.writeLong(diamondAmount)
        AppMethodBeat.o(36722)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AccountInfo> {
            override fun createFromParcel(parcel: Parcel): AccountInfo {
                AppMethodBeat.i(36680)
                val accountInfo = AccountInfo(
                        parcel.readInt() != 0,
                        parcel.readInt() != 0,
                        if (parcel.readInt() != 0) parcel.readLong() else null,
                        if (parcel.readInt() != 0) parcel.readLong() else null,
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readLong(),
                        if (parcel.readInt() != 0) {
                            Noble.CREATOR.createFromParcel(parcel)
                        } else {
                            null
                        },
                        parcel.readLong()
                )
                AppMethodBeat.o(36680)
                return accountInfo;
            }

            override fun newArray(size: Int): Array<AccountInfo?> {
                val array: Array<AccountInfo?> = arrayOfNulls(size)
                return array;
            }
        }
    }
}
