/*
 * Holds one game state record (user uids, a scene and a creation time) so it can pass between
 * Android components as a Parcelable. writeToParcel and CREATOR.createFromParcel must handle the
 * fields in the same order: list, scene, createTime.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 记录单个游戏状态信息
 */
data class GameStateInfoVO(
    var uidList: List<String> = listOf(),        // 用户uid
    var scene: String? = "",
    var createTime: String? = "0"
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(uidList)
        dest.writeString(scene)
        dest.writeString(createTime)
    }

    companion object CREATOR : android.os.Parcelable.Creator<GameStateInfoVO> {
        override fun createFromParcel(parcel: Parcel): GameStateInfoVO {
            // Arguments are read in write order; the defaults do not apply here, so a scene or
            // createTime written as null comes back as null.
            return GameStateInfoVO(parcel.createStringArrayList(), parcel.readString(), parcel.readString())
        }

        override fun newArray(size: Int): Array<GameStateInfoVO?> {
            return arrayOfNulls(size)
        }
    }
}
