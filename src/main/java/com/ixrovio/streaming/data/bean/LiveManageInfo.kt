/*
 * Holds moderation settings for one user: kick, mute with a duration, and block with a duration.
 * writeToParcel flattens them into a string followed by five ints, with booleans as 1 or 0. The
 * Parcel constructor behind CREATOR reads those same six values in the same order.
 */
package com.ixrovio.streaming.data.bean

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class LiveManageInfo(
    var userId: String,
    var isKick: Boolean,
    var isMute: Boolean,
    var muteDuration: Int,
    var isBlock: Boolean,
    var blockDuration: Int
) : Parcelable {

    constructor(source: Parcel) : this(
        source.readString()!!,
        source.readInt() != 0,
        source.readInt() != 0,
        source.readInt(),
        source.readInt() != 0,
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        AppMethodBeat.i(22890)
        dest.writeString(userId)
        dest.writeInt((if (isKick) 1 else 0))
        dest.writeInt((if (isMute) 1 else 0))
        dest.writeInt(muteDuration)
        dest.writeInt((if (isBlock) 1 else 0))
        dest.writeInt(blockDuration)
        AppMethodBeat.o(22890)
    }

    init {
        AppMethodBeat.i(22880)
        AppMethodBeat.o(22880)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LiveManageInfo> = object : Parcelable.Creator<LiveManageInfo> {
            override fun createFromParcel(source: Parcel): LiveManageInfo {
                AppMethodBeat.i(24588)
                return LiveManageInfo(source).apply {
                    AppMethodBeat.o(24588)
                }
            }

            override fun newArray(size: Int): Array<LiveManageInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
