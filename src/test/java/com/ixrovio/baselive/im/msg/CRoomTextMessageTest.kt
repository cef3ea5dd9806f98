package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.velvatra.commonlib.utils.CommonModule
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

/** A chat text frame's data becomes the message the chat list and barrage show. */
@RunWith(RobolectricTestRunner::class)
class CRoomTextMessageTest {

    @Before
    fun setUp() {
        CommonModule.init(RuntimeEnvironment.getApplication(), false)
    }

    /** The live user cache a message's build asks registers its account listener from the main looper: let it, for the tests after. */
    @After
    fun idle() = ShadowLooper.idleMainLooper()

    @Test
    fun plainFormatJoinsNameAndTextAndFallbackKeysFillAbsentOnes() {
        val msg = CRoomTextMessage()
        msg.fromJson(JSONObject.parseObject("""{"uid":"u7","id":"88","name":"Ann","text":"hi","level":41,"nameColor":"#FF0000"}"""))
        msg.build(false)

        assertEquals("88", msg.userIdStr)
        assertEquals("Ann", msg.userName)
        assertEquals("Ann：hi", msg.content.toString())
        assertEquals("hi", msg.barrageText.toString())
        assertEquals(AbsCRoomMessage.TYPE_SIMPLE, msg.itemType)
        assertEquals(0xFFFF0000.toInt(), msg.barrageColor)
    }

    @Test
    fun richFormatKeepsTheNameApartAndAnExpressionHasNoText() {
        val msg = CRoomTextMessage()
        msg.fromJson(JSONObject.parseObject("""{"uid":"u7","username":"Ann","text":"[smile]","msgType":1}"""))
        msg.build(true)

        assertEquals("Ann", msg.userPack.toString())
        assertEquals("", msg.content.toString())
        assertEquals("[smile]", msg.expressionTex)
        assertEquals(AbsCRoomMessage.TYPE_COMPLEX, msg.itemType)
    }
}
