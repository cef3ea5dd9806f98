/*
 * Carries a user's id, name, avatar, fan-club name, a queue size and follow/fan flags across
 * Android Parcel boundaries. writeToParcel emits the fields in a fixed order, and
 * CREATOR.createFromParcel reads them back in that same order, so the two lists must change
 * together. Each method is wrapped in matching AppMethodBeat.i and AppMethodBeat.o calls that
 * share one argument.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class RoundMicInfo(
    var anchorUid: String? = null, //用户id
    var username: String? = null, //用户名
    var avatar: String? = null, //用户头像
    var fansClubName: String? = null, //粉丝团名字
    var roundQueueSize: Int = 0,
    var isFollow: Boolean = false, //是否有关注
    var isFans: Boolean = false  //是否是粉丝
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(39628)
        parcel.writeString(anchorUid)
        parcel.writeString(username)
        parcel.writeString(avatar)
        parcel.writeString(fansClubName)
        parcel.writeInt(roundQueueSize)
        // Booleans travel as ints, true as 1 and false as 0; the reader treats any nonzero value
        // as true.
        parcel.writeInt(if (isFollow) 1 else 0)
        parcel.writeInt(if (isFans) 1 else 0)
        AppMethodBeat.o(39628)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RoundMicInfo> {
            override fun createFromParcel(source: Parcel): RoundMicInfo {
                AppMethodBeat.i(39603)
                val info = RoundMicInfo(
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readString(),
                    source.readInt(),
                    source.readInt() != 0,
                    source.readInt() != 0
                )
                AppMethodBeat.o(39603)
                return info
            }

            override fun newArray(size: Int): Array<RoundMicInfo?> = arrayOfNulls(size)

        }
    }
}
