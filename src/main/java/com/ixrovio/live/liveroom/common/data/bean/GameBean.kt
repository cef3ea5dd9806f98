/*
 * Pairs a game's info with its optional rules as a Parcelable, whose equality relies on the equals
 * methods of GameInfo and GameRule.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 ** Description: 游戏介绍
 */
@Parcelize
data class GameBean(var gameInfo: GameInfo,
                    var gameRule: GameRule?) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GameBean) return false

        if (gameInfo != other.gameInfo) return false
        if (gameRule != other.gameRule) return false

        return true
    }

    override fun hashCode(): Int {
        var result = gameInfo.hashCode()
        // A missing gameRule adds 0, so the hash is then 31 times the gameInfo hash.
        result = 31 * result + (gameRule?.hashCode() ?: 0)
        return result
    }

}
