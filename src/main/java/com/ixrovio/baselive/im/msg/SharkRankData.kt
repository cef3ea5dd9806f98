/*
 * Rank payload for a live room, parcelled as the room id followed by an optional list of
 * SharkRankUser written inline. The writer and the Creator share one layout: a string, a presence
 * flag, and then a count and the users only when the flag is 1.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcel
import android.os.Parcelable
import com.bx.soraka.trace.core.AppMethodBeat
import java.io.Serializable
import java.util.ArrayList

data class SharkRankData(
    var liveRoomId: String,
    var rankInfo: List<SharkRankUser>? = null
) : Parcelable, Serializable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(25923)
        parcel.writeString(liveRoomId)
        val list = this.rankInfo
        if (list != null) {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (sharkRankUser in list) {
                // Users go through their own writeToParcel rather than writeParcelable, so no
                // class name is stored and the reader has to call SharkRankUser.CREATOR directly.
                sharkRankUser.writeToParcel(parcel, 0)
            }
        } else {
            // For example, null writes only 0, an empty list writes 1 then 0, and two users write
            // 1, then 2, then both users.
            parcel.writeInt(0)
        }

        AppMethodBeat.o(25923)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SharkRankData> {
        override fun createFromParcel(parcel: Parcel): SharkRankData {
            AppMethodBeat.i(25911)
            val liveRoomId = parcel.readString()!!
            // A non-zero marker precedes the element count and the users themselves
            val rankInfo: ArrayList<SharkRankUser>?
            if (parcel.readInt() != 0) {
                var count = parcel.readInt()
                rankInfo = ArrayList(count)
                // The loop counts down to zero, so an empty list comes back empty, not null.
                while (count != 0) {
                    rankInfo.add(SharkRankUser.CREATOR.createFromParcel(parcel))
                    count--
                }
            } else {
                rankInfo = null
            }
            val createFromParcel = SharkRankData(liveRoomId, rankInfo)
            AppMethodBeat.o(25911)
            return createFromParcel
        }

        override fun newArray(size: Int): Array<SharkRankData?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SharkRankData> = Creator()
    }
}
