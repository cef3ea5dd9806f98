/*
 * Ranked user entry with rank, identity, avatar, gift icon, score and optional labels, made
 * Parcelable by hand. writeToParcel writes the six scalar fields, then a presence flag, and, when
 * the list is present, a count plus each UserLabel through Java serialization. The Creator reads
 * the same sequence back.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UserLabel
import java.util.ArrayList

/**
 * 实体类
 */
data class SharkRankUser(
    val rank: Int,
    val uid: String,
    val avatar: String,
    val username: String,
    val giftIcon: String,
    val score: Int,
    val labelList: List<UserLabel>? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(25933)
        parcel.writeInt(rank)
        parcel.writeString(uid)
        parcel.writeString(avatar)
        parcel.writeString(username)
        parcel.writeString(giftIcon)
        parcel.writeInt(score)
        // Same layout as the rank list in SharkRankData: 0 for null, otherwise 1, the size and the
        // items, so three labels write 1, then 3, then three serialized objects.
        val list = this.labelList
        if (list != null) {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (label in list) {
                // writeSerializable stores each label with Java serialization, so UserLabel has to
                // be Serializable for this call to compile.
                parcel.writeSerializable(label)
            }
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(25933)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SharkRankUser> {
        override fun createFromParcel(parcel: Parcel): SharkRankUser {
            AppMethodBeat.i(25925)
            val rank = parcel.readInt()
            val uid = parcel.readString()!!
            val avatar = parcel.readString()!!
            val username = parcel.readString()!!
            val giftIcon = parcel.readString()!!
            val score = parcel.readInt()
            // A non-zero marker precedes the element count and the serialized labels
            val labelList: ArrayList<UserLabel>?
            if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                labelList = ArrayList(count)
                while (count != 0) {
                    // The cast expects the slot to hold a UserLabel, and any other class fails
                    // with a ClassCastException.
                    labelList.add(parcel.readSerializable() as UserLabel)
                    count--
                }
            } else {
                labelList = null
            }
            val createFromParcel = SharkRankUser(rank, uid, avatar, username, giftIcon, score, labelList)
            AppMethodBeat.o(25925)
            return createFromParcel
        }

        override fun newArray(size: Int): Array<SharkRankUser?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharkRankUser> = Creator()
    }
}
