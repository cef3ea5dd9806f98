/*
 * Controls one real-time link session and, through MediaDataDriver, accepts custom video and audio
 * frames pushed into it.
 */
package com.velvatra.sonalive.link.video

import android.view.View

interface IVideoLink : MediaDataDriver {

    fun setListener(listener: (String, String) -> Unit)

    fun start()

    fun getView(): View?

    fun joinRoom(roomId: String, userId: Int)

    fun getVolume(): Float?

    fun setMicEnabled(isEnter: Boolean)

    fun stop()
}
