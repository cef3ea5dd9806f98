/*
 * Holds one manager's profile and account fields and moves them through a Parcel. writeToParcel
 * writes eleven values, nine strings and two ints, and createFromParcel reads them back in the
 * same sequence. Adding, removing or reordering a field means changing both methods together.
 * Unlike the data classes beside it, this is a plain class, so equals compares identity.
 */
package com.ixrovio.anchorcenter.data.response

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat

class LiveManagerInfo(
    var userId: String,
    var accId: String,
    var username: String,
    var avatar: String,
    var level: Int,
    var levelTitle: String,
    var levelIcon: String,
    var gender: Int,
    var anchorId: String,
    var nobleIcon: String,
    var uid: String
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LiveManagerInfo> {
            override fun newArray(size: Int): Array<LiveManagerInfo?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): LiveManagerInfo {
                AppMethodBeat.i(7530)
                // Each readString result is cast to String, so a null in any string slot throws
                // here instead of giving a null property.
                val manageInfo = LiveManagerInfo(
                    userId = parcel.readString() as String,
                    accId = parcel.readString() as String,
                    username = parcel.readString() as String,
                    avatar = parcel.readString() as String,
                    level = parcel.readInt(),
                    levelTitle = parcel.readString() as String,
                    levelIcon = parcel.readString() as String,
                    gender = parcel.readInt(),
                    anchorId = parcel.readString() as String,
                    nobleIcon = parcel.readString() as String,
                    uid = parcel.readString() as String
                )
                AppMethodBeat.o(7530)
                return manageInfo
            }


        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * level and gender are ints placed between the strings, and this exact order is what
     * createFromParcel expects.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(7556)
        parcel.writeString(userId)
        parcel.writeString(accId)
        parcel.writeString(username)
        parcel.writeString(avatar)
        parcel.writeInt(level)
        parcel.writeString(levelTitle)
        parcel.writeString(levelIcon)
        parcel.writeInt(gender)
        parcel.writeString(anchorId)
        parcel.writeString(nobleIcon)
        parcel.writeString(uid)
        AppMethodBeat.o(7556)
    }

}
