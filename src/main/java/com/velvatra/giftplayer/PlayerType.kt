/*
 * Source-only marker for Int fields that pick a player: GiftPlayerView shows VAP for 0 and YPP for
 * 1.
 */
package com.velvatra.giftplayer

@Retention(AnnotationRetention.SOURCE)
annotation class PlayerType {

    companion object {
        const val VAP = 0
        const val YPP = 1
    }
}
