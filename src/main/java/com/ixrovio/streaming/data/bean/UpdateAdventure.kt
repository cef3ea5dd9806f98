/*
 * Carries a room id, an anchor id, a preparation flag and a user's name and avatar through a
 * Parcel. writeToParcel writes four nullable strings around one boolean stored as 1 or 0. The
 * Parcel constructor reads them back in the same order when CREATOR rebuilds an instance.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

import com.bx.soraka.trace.core.AppMethodBeat

@Keep
data class UpdateAdventure(
    // 房间Id
    var liveRoomId: String? = null,
    // 主持人Id
    var anchorId: String? = null,
    var isPrepare: Boolean = false,
    // 用户姓名
    var userName: String? = null,
    // 用户头像
    var userAvatar: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(34325)
        parcel.writeString(liveRoomId)
        parcel.writeString(anchorId)
        // The boolean sits between the two string pairs, so the constructor's third read must be
        // the int. Reordering either side mismatches both types and values.
        parcel.writeInt(if (isPrepare) 1 else 0)
        parcel.writeString(userName)
        parcel.writeString(userAvatar)
        AppMethodBeat.o(34325)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateAdventure> {
        override fun createFromParcel(parcel: Parcel): UpdateAdventure {
            AppMethodBeat.i(34318)
            val updateAdventure = UpdateAdventure(parcel)
            AppMethodBeat.o(34318)
            return updateAdventure
        }

        override fun newArray(size: Int): Array<UpdateAdventure?> {
            return arrayOfNulls(size)
        }
    }

}
