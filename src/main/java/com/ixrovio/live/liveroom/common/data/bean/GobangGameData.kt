/*
 * Bundles the data needed to load a game, namely room, game and owner ids, the game path, the
 * members and the viewer page URL, as a Parcelable. Members are written as a count followed by
 * each member's own fields. createFromParcel reads that count back and calls GobangMembers.CREATOR
 * that many times.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 游戏加载所需要的数据模型
 */
data class GobangGameData(
    var roomId: String? = "",
    var gameId: String? = "",
    var ownerUid: String? = "",
    var gamePath: String? = "",
    var members: List<GobangMembers> = listOf(),
    var viewerUrl: String? = ""        // 观战页地址
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(roomId)
        dest.writeString(gameId)
        dest.writeString(ownerUid)
        dest.writeString(gamePath)
        // The count prefix tells the reader how many members follow. For example, two members give
        // 2, then uid, gameUrl, uid, gameUrl.
        dest.writeInt(members.size)
        members.forEach {
            it.writeToParcel(dest, 0)
        }
        // viewerUrl comes after the members, so the reader must consume every member first.
        dest.writeString(viewerUrl)
    }

    companion object CREATOR : android.os.Parcelable.Creator<GobangGameData> {
        override fun createFromParcel(parcel: Parcel): GobangGameData {
            return GobangGameData(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                mutableListOf<GobangMembers>().also {
                    repeat(parcel.readInt()) { order ->
                        it.add(GobangMembers.CREATOR.createFromParcel(parcel))
                    }
                },
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<GobangGameData?> {
            return arrayOfNulls(size)
        }
    }
}
