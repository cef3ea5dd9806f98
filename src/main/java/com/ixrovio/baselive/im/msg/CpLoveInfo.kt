/*
 * Parcelable holder with two optional CpUserBean parts plus flags, times and strings.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. Each nullable
 * user is preceded by a presence int of 1 or 0. CREATOR rebuilds instances through that
 * constructor.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class CpLoveInfo(
    val visible: Int,
    val valid: Int,
    val user: CpUserBean?,
    val anchor: CpUserBean?,
    val startTime: Long,
    val endTime: Long,
    val timePeriod: String?,
    val introduceScheme: String?,
    val disableButton: Int
) : Parcelable {
    /**
     * Reads the fields in exactly the write order. A presence int of 0 gives null and skips the
     * nested read, while any other value reads a CpUserBean from the following data.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt().takeIf { it != 0 }?.let { CpUserBean.createFromParcel(parcel) },
        parcel.readInt().takeIf { it != 0 }?.let { CpUserBean.createFromParcel(parcel) },
        parcel.readLong(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(20095)
        parcel.writeInt(visible)
        parcel.writeInt(valid)
        // Example: with user null and anchor set, this writes 0, then 1 followed by the anchor's
        // own fields.
        user?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: let {
            parcel.writeInt(0)
        }
        anchor?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, 0)
        } ?: let {
            parcel.writeInt(0)
        }
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeString(timePeriod)
        parcel.writeString(introduceScheme)
        parcel.writeInt(disableButton)
        AppMethodBeat.o(20095)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CpLoveInfo> {
        override fun createFromParcel(parcel: Parcel): CpLoveInfo {
            AppMethodBeat.i(20089)
            val cpLoveInfo = CpLoveInfo(parcel)
            AppMethodBeat.o(20089)
            return cpLoveInfo
        }

        override fun newArray(size: Int): Array<CpLoveInfo?> {
            return arrayOfNulls(size)
        }
    }
}
