package com.ixrovio.live.liveroom.gamecontainer.flappyboke

/**游戏状态回调*/
interface FlappyBokeGameCallback {

    /**游戏打开*/
    fun onGameStart()

    /**游戏状态变更*/
    fun onStateChanged(state: Boolean)
}
