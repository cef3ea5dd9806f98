/*
 * Handles a successful request to move a user off a seat. It runs the base success handling, shows
 * a toast, and switches the room's video player plugin to full screen when that seat's user had
 * video on.
 */
package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.live.liveroom.common.entity.SeatInfo
import com.ixrovio.network.XxqResultSubscriber
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.sona.plugin.VideoPlayerPlugin

/**
 * 抱下麦请求的订阅者
 */
class EmbraceDownMicSubscriber internal constructor(private val seatInfo: SeatInfo) :
    XxqResultSubscriber<Any?>() {

    override fun onSuccesses(aObject: Any?) {
        AppMethodBeat.i(49616)
        super.onSuccesses(aObject)
        LuxToast.showIconToast("已抱下麦")
        if (seatInfo.seatUserInfo.isVideoOn) {
            val sonaRoom = IMSdk.getInstance().sonaRoom
            // The room and the plugin may each be null, and either one being null skips the
            // full-screen switch without an error.
            if (sonaRoom != null) {
                val view = sonaRoom.getPlugin(VideoPlayerPlugin::class.java)
                view?.setFullScreen(true)
            }
        }
        AppMethodBeat.o(49616)
    }
}
