/*
 * Carries a finished game's result as an immutable Parcelable: whether the viewer is the anchor,
 * the income and the game id.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 ** Description: 游戏结束结果
 */
@Parcelize
data class FlappybokeOverData(
        val isAnchor: Boolean,
        val income: Int,
        val gameId: String
) : Parcelable {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FlappybokeOverData) return false

        if (isAnchor != other.isAnchor) return false
        if (income != other.income) return false
        if (gameId != other.gameId) return false

        return true
    }

    override fun hashCode(): Int {
        // isAnchor counts as 1 or 0, so true with income 5 gives 36 before the gameId hash is
        // folded in.
        var result = if (isAnchor) 1 else 0
        result = 31 * result + income
        result = 31 * result + gameId.hashCode()
        return result
    }

}
