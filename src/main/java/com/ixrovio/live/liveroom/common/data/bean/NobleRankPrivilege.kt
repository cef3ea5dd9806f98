/*
 * Describes whether a user holds the invisibility privilege and whether it is switched on, and
 * passes that through a Parcel. The two int fields use 0/1 codes, which isCanInvisible and
 * isInvisible turn into Booleans.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class NobleRankPrivilege(

    // 是否有此特权 (0:没有  1:有)
    val hasPrivilege: Int,
    // 特权是否可用  (0:不可用 1:可用)
    val enableInvisible: Int,
    // 贵族权益跳转
    val scheme: String?,
    // 隐身文案
    val prompt: String?

) : Parcelable {

    /**
     * This compares with 1 exactly, so any other value, including unexpected codes, reads as
     * false.
     */
    val isCanInvisible: Boolean
        get() = hasPrivilege == 1

    val isInvisible: Boolean
        get() = enableInvisible == 1

    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(39208)
        // This order must match createFromParcel's read order: two ints, then two strings.
        dest.writeInt(hasPrivilege)
        dest.writeInt(enableInvisible)
        dest.writeString(scheme)
        dest.writeString(prompt)
        AppMethodBeat.o(39208)
    }

    companion object CREATOR : Parcelable.Creator<NobleRankPrivilege> {
        override fun createFromParcel(parcel: Parcel): NobleRankPrivilege {
            AppMethodBeat.i(39193)
            NobleRankPrivilege(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString(),
                parcel.readString()
            ).also {
                AppMethodBeat.o(39193)
                return it
            }
        }

        override fun newArray(size: Int): Array<NobleRankPrivilege?> {
            return arrayOfNulls(size)
        }
    }
}
