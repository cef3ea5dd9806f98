/*
 * Parcelable user record that CpLoveInfo nests inside its own parcel. The write order is uid,
 * avatar, userName, sex, onLive, liveRoomId, and it must match the Parcel constructor exactly.
 * Otherwise every later field is misread, including the fields of the enclosing object.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

data class CpUserBean(
    val uid: String,
    val avatar: String?,
    val userName: String?,
    val sex: Int,
    val onLive: Int,
    val liveRoomId: String?
) : Parcelable {

    init {
        AppMethodBeat.i(20098)
        AppMethodBeat.o(20098)
    }

    /**
     * uid is non-null, so reading a null string here throws. writeToParcel always writes uid,
     * since its type does not allow null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(20104)
        parcel.writeString(uid)
        parcel.writeString(avatar)
        parcel.writeString(userName)
        parcel.writeInt(sex)
        parcel.writeInt(onLive)
        parcel.writeString(liveRoomId)
        AppMethodBeat.o(20104)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CpUserBean> {
        override fun createFromParcel(parcel: Parcel): CpUserBean {
            AppMethodBeat.i(20097)
            val cpLoveInfo = CpUserBean(parcel)
            AppMethodBeat.o(20097)
            return cpLoveInfo
        }

        override fun newArray(size: Int): Array<CpUserBean?> {
            return arrayOfNulls(size)
        }
    }
}
