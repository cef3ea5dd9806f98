/*
 * Builds a LiveTestRoom and a component that only records the messages it receives. It sends the
 * same custom notification frame to the IM SDK twice: once while the component is created and once
 * after onDestroy. fastjson parses the frame. Its type field selects the message class, and its
 * data fields become the text message's uid, name and text. Only the first delivery may reach the
 * component, so onDestroy must take it off the receivers.
 */
package com.ixrovio.baselive.base

import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.helper.container.init.TestApp

/** A chat-room frame is parsed into its message class and handed to the room components that take messages. */
@RunWith(RobolectricTestRunner::class)
class BaseComponentTest {

    /**
     * All overrides except onReceiveMsg are empty, so only delivered messages leave a trace.
     */
    class ChatComponent : BaseComponent() {
        val got = mutableListOf<CRoomMessage>()
        override fun onReceiveMsg(message: CRoomMessage) {
            got.add(message)
        }
        override fun onRoomReset(type: WhereType) {}
        override fun onRoomEnter(type: WhereType) {}
        override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {}
        override fun onRoomExit(type: WhereType) {}
        override fun onChangeOrientation(isVertical: Boolean) {}
    }

    @Test
    fun aTextFrameReachesTheComponentUntilItIsDestroyed() {
        LiveTestRoom()
        val component = ChatComponent()
        component.onCreate()
        val frame = JSONObject.parseObject(
            """{"type":11100,"data":{"uid":"u7","username":"Ann","text":"hello","level":3}}"""
        )
        IMSdk.instance.onCustomNotificationComing("10200", frame)
        component.onDestroy()
        // The same frame after onDestroy. The single recorded message checked below shows it was
        // not delivered.
        IMSdk.instance.onCustomNotificationComing("10200", frame)
        // The live user cache the message asked registers its account listener from the main looper; the room signed the viewer in.
        LiveTestRoom.idle(1)
        TestApp.signOut()

        assertEquals(1, component.got.size)
        val msg = component.got[0] as CRoomTextMessage
        assertEquals("u7", msg.uidStr)
        assertEquals("hello", msg.contentText)
        // content joins the username and the text with a full-width colon, giving Ann：hello.
        assertEquals("Ann：hello", msg.content.toString())
    }
}
