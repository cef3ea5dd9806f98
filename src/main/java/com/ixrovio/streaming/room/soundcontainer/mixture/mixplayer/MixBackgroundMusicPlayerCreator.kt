/*
 * Acts as a plain (Application) -> MixBackgroundMusicPlayer function that builds a new player on
 * each call.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.mixplayer

import android.app.Application

/**
 * 背景音创建器
 *
 * 1.用于Player创建工具。
 *
 */
internal object MixBackgroundMusicPlayerCreator : (Application) -> MixBackgroundMusicPlayer {

    override fun invoke(application: Application): MixBackgroundMusicPlayer {
        return MixBackgroundMusicPlayer(application)
    }
}
