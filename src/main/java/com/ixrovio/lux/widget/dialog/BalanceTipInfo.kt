/*
 * Carries the two diamond amounts and the tip text shown by BalanceTipDialog, and flattens them to
 * a Parcel so that they can travel in fragment arguments. writeToParcel and createFromParcel must
 * keep the same field order and the same null-marker scheme.
 */
package com.ixrovio.lux.widget.dialog

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * FileName: BalanceTipInfo
 *
 */
data class BalanceTipInfo(
    val diamondValue: Long? = 0L,
    val backDiamond: Long? = 0L,

    /** 弹窗次级提示文案 */
    val balanceTipContent: String? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<BalanceTipInfo> {
            override fun createFromParcel(parcel: Parcel): BalanceTipInfo {
                AppMethodBeat.i(23680)
                // Reads in the order writeToParcel wrote: an int marker, where 0 means null,
                // before each Long, then the string.
                val info = BalanceTipInfo(
                    diamondValue = if (parcel.readInt() == 0) null else parcel.readLong(),
                    backDiamond = if (parcel.readInt() == 0) null else parcel.readLong(),
                    balanceTipContent = parcel.readString()
                )
                AppMethodBeat.o(23680)
                return info
            }

            override fun newArray(size: Int) = arrayOfNulls<BalanceTipInfo?>(size)
        }

    }

    override fun describeContents() = 0

    /**
     * Example: diamondValue = null and backDiamond = 5 write 0, then 1 and 5, then the string;
     * writing a Long without its marker would shift every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(23687)
        if (diamondValue == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(diamondValue)
        }

        if (backDiamond == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeLong(backDiamond)
        }

        parcel.writeString(balanceTipContent)
        AppMethodBeat.o(23687)
    }
}
