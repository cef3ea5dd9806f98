/*
 * Sends component messages to VideoPluginDelegate's dispatchMessage with a recording
 * CommonVideoPluginObserver attached. It also adds VideoPlayerPlugin to a bare SonaRoom and
 * removes it again. Each test builds its own objects, so the tests share no state.
 */
package com.velvatra.sona.delegate

import com.velvatra.sona.SonaRoom
import com.velvatra.sona.api.ApiRegister
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.connection.MessageGroupEnum
import com.velvatra.sona.component.connection.MessageItemEnum
import com.velvatra.sona.delegate.observer.CommonVideoPluginObserver
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.VideoPlayerPlugin
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The video plugin turns component messages into observer callbacks. */
@RunWith(RobolectricTestRunner::class)
class VideoPluginDelegateTest {

    @Test
    fun pushAndPullFailuresAndOnlyVideoLinkMessagesReachTheObserver() {
        // Callbacks are logged as "kind:value" strings in arrival order, so one list comparison
        // checks which callbacks fired and in what order.
        val seen = mutableListOf<String>()
        val delegate = VideoPluginDelegate(RoomDriver())
        delegate.setObserver(object : CommonVideoPluginObserver() {
            override fun micLinkGetFailed(errorCode: String?) { seen += "get:$errorCode" }
            override fun micLinkPushFailed(errorCode: String?) { seen += "push:$errorCode" }
            override fun onConnectionMessage(msg: ConnectionMessage) { seen += "msg:${msg.message}" }
        })

        delegate.dispatchMessage(ComponentMessage.MIC_LINK_PUSH_FAILED, "1")
        delegate.dispatchMessage(ComponentMessage.MIC_LINK_GET_FAILED, "2")
        // Both connection messages carry XXQ_VIDEO_LINK, but only the VIDEO-group "link" one is
        // expected, so the BASIC-group "chat" one must be dropped for its group.
        delegate.dispatchMessage(ComponentMessage.CONNECT_REV_MESSAGE,
            ConnectionMessage(MessageGroupEnum.BASIC, "chat", MessageItemEnum.XXQ_VIDEO_LINK))
        delegate.dispatchMessage(ComponentMessage.CONNECT_REV_MESSAGE,
            ConnectionMessage(MessageGroupEnum.VIDEO, "link", MessageItemEnum.XXQ_VIDEO_LINK))

        assertEquals(listOf("push:1", "get:2", "msg:link"), seen)
    }

    @Test
    fun videoPlayerIsNotPlayingWhenNoVideoComponentIsLoaded() {
        val player = SonaRoom().addPlugin(VideoPlayerPlugin::class.java)

        assertFalse(player.isPlaying())
    }

    @Test
    fun removingTheVideoPlayerDisposesWhatItRegistered() {
        val room = SonaRoom()
        val player = room.addPlugin(VideoPlayerPlugin::class.java)
        // An Observable.never subscription never completes by itself, so by the assertion it can
        // be disposed only by removePlugin.
        val registered = Observable.never<Any>().subscribe()
        (player as ApiRegister).register(registered)

        room.removePlugin(VideoPlayerPlugin::class.java)

        assertTrue(registered.isDisposed)
    }
}
