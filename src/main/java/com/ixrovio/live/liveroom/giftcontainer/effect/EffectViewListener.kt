/*
 * Callback interface for effect messages and room navigation; both navigation arguments default to
 * false and null.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect

import com.ixrovio.baselive.im.msg.LiveRoomNotification

interface EffectViewListener {

    fun onEffectMessage(message: String)

    /**
     * 真实跳转回调
     */
    fun onRoomNavigation(isLiveRoom: Boolean = false, notification: LiveRoomNotification? = null)

}
