/*
 * Carries one blacklisted user's id, name, avatar, optional gender and labels across Android
 * Parcels. writeToParcel and the Parcel constructor must keep the same field order: three strings,
 * then a gender presence flag with its value, then a label count followed by each label as a
 * Serializable. CREATOR rebuilds instances through that constructor.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UserLabel

data class AVLinkBlackList(
    var uid: String?,
    var username: String?,
    var avatar: String?,
    var gender: Int?,
    var labelList: ArrayList<UserLabel>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() != 0) parcel.readInt() else null,
        parcel.readInt().let { size ->
            ArrayList<UserLabel>(size).apply {
                repeat(size) {
                    // Labels come back in the order they were written, and the count read just
                    // before sets how many are read.
                    add(parcel.readSerializable() as UserLabel)
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(31623);
        parcel.writeString(uid)
        parcel.writeString(username)
        parcel.writeString(avatar)
        // When gender is set, the flag 1 is written first and the let returns the value. Otherwise
        // the let yields 0, which becomes the only int written for gender.
        parcel.writeInt(gender.let {
            if (it != null) {
                parcel.writeInt(1)
                it
            }else{
                0
            }
        })
        parcel.writeInt(labelList.size)
        labelList.forEach { item ->
           parcel.writeSerializable(item)
        }
        AppMethodBeat.o(31623);
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AVLinkBlackList> {
        override fun createFromParcel(parcel: Parcel): AVLinkBlackList {
            return AVLinkBlackList(parcel)
        }

        override fun newArray(size: Int): Array<AVLinkBlackList?> {
            return arrayOfNulls(size)
        }
    }
}
