/*
 * Carries a rebroadcast's room, user, category and optional game details between Android
 * components as a Parcelable. writeToParcel writes the fields in declaration order, and
 * Creator.createFromParcel reads them back in that same order, so the two must always change
 * together. Nullable numbers are preceded by a presence flag, while strings rely on Parcel's own
 * null handling. The nested game is written by UnContractGameInfo's writeToParcel and read by its
 * CREATOR, which ties both formats together.
 */
package com.ixrovio.baselive.user.model

import android.os.Parcel
import android.os.Parcelable

import com.bx.soraka.trace.core.AppMethodBeat

data class ReBroadcastInfo(
        /**
         * 转播直播间id
         */
        val broadcastLiveRoomId: Int? = 0,
        /**
         * 转播用户uid
         */
        val broadcastUid: Long? = 0,
        /**
         * 转播用户头像
         */
        val broadcastAvatar: String? = "",
        /**
         * 转播用户名
         */
        val broadcastUsername: String? = "",
        /**
         * 二级频道id
         */
        val categoryId: Int? = 0,
        /**
         * 一级频道id
         */
        val topCategoryId: Int? = 0,
        /**
         * 二级频道名称
         */
        val categoryName: String? = "",
        /**
         * 非签约游戏信息
         */
        val game: UnContractGameInfo? = null
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ReBroadcastInfo?>

        init {
            AppMethodBeat.i(32220)
            CREATOR = Creator()
            AppMethodBeat.o(32220)
        }
    }

    class Creator : Parcelable.Creator<ReBroadcastInfo?> {
        override fun createFromParcel(parcel: Parcel): ReBroadcastInfo? {
            AppMethodBeat.i(32199)
            // Every argument is passed explicitly, so constructor defaults never apply here and a
            // field written as null comes back null rather than 0 or empty. For example, a null
            // broadcastUid is read as flag 0 and yields null, and then the avatar string is read.
            val`object` = ReBroadcastInfo(
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readLong() else null,
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    if (parcel.readInt() != 0) parcel.readInt() else null,
                    parcel.readString(),
                    if (parcel.readInt() != 0) UnContractGameInfo.CREATOR.createFromParcel(parcel) else null
            )
            AppMethodBeat.o(32199)
            return `object`
        }

        override fun newArray(size: Int): Array<ReBroadcastInfo?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        AppMethodBeat.i(32219)
        // Each nullable number takes a 1 flag plus its value, or a lone 0 when it is null.
        if (broadcastLiveRoomId != null) {
            parcel.writeInt(1)
            parcel.writeInt(broadcastLiveRoomId)
        } else {
            parcel.writeInt(0)
        }
        if (broadcastUid != null) {
            parcel.writeInt(1)
            parcel.writeLong(broadcastUid)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(broadcastAvatar)
        parcel.writeString(broadcastUsername)
        if (categoryId != null) {
            parcel.writeInt(1)
            parcel.writeInt(categoryId)
        } else {
            parcel.writeInt(0)
        }
        if (topCategoryId != null) {
            parcel.writeInt(1)
            parcel.writeInt(topCategoryId)
        } else {
            parcel.writeInt(0)
        }
        parcel.writeString(categoryName)
        // Flag 1 means the game's own fields follow inline, and UnContractGameInfo.CREATOR reads
        // them back.
        if (game != null) {
            parcel.writeInt(1)
            game.writeToParcel(parcel, 0)
        } else {
            parcel.writeInt(0)
        }
        AppMethodBeat.o(32219)
    }
}
