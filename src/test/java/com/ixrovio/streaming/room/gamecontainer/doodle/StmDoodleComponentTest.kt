package com.ixrovio.streaming.room.gamecontainer.doodle

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.helper.container.init.MercuryInit
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.gamecontainer.doodle.DoodleData
import com.ixrovio.live.liveroom.gamecontainer.doodle.DoodleView
import com.ixrovio.streaming.R
import com.velvatra.accountservice.AccountService
import com.velvatra.mercury.library.core.Mercury
import com.velvatra.util.app.AppLifecycleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The host pays for a draw-and-guess round from the start panel: once the whiteboard is created (on the long
 * connection's gateway stand-in) the round starts on the backend (the host charged); its start message opens the
 * drawing board with the word, the host's stroke is uploaded, and when the round's time runs out the host ends it.
 */
@RunWith(RobolectricTestRunner::class)
class StmDoodleComponentTest {

    @Test
    fun paidRoundShowsTheWordTakesTheStrokeAndEndsOnTime() {
        val host = TestApp.signInNew("drawHost")
        val state = BackendStub.state
        // The host's account as the app's login hands it on (the whiteboard names the host by it).
        AccountService.getInstance().update(org.json.JSONObject().put("uid", host.uid).put("username", host.username))
        val room = BackendState.Room("dr${host.uid}", "dl${host.uid}", host.uid, "draw", "", 1, 1)
        state.rooms[room.liveRoomId] = room
        state.drawReadySeconds = 0
        state.drawGameSeconds = 5
        LiveRepository.getInstance().init(liveId = room.liveId, anchorUid = host.uid, liveRoomId = room.liveRoomId)
        val app = RuntimeEnvironment.getApplication()
        // The long connection as the app sets it up (pointed at the backend stand-in's gateway).
        MercuryInit().init(app)
        app.registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val root = LayoutInflater.from(controller.get()).inflate(R.layout.stm_fragment_streaming, FrameLayout(controller.get()), false) as ViewGroup
        controller.get().setContentView(root)
        val component = StmDoodleComponent().apply { setup(root); onCreate() }
        try {
            LiveHelper.postEvent(LiveEvent.DoodleSpendStart)
            assertTrue(TestApp.waitUntil { synchronized(state) { state.drawGames.values.any { it.liveRoomId == room.liveRoomId } } })
            val game = state.drawGames.values.single { it.liveRoomId == room.liveRoomId }
            assertEquals(2 to BackendState.START_BALANCE - state.drawAwardTop * state.drawPlacePrice, game.sponsorType to host.balance)

            // The room's start message of the round, as the server sends it.
            val info = state.dispatch("POST", "draw/game/join", emptyMap(), JsonParser.parseString("""{"liveRoomId":"${room.liveRoomId}"}""").asJsonObject,
                mapOf("x-accesstoken" to host.uid))
            IMSdk.instance.onCustomNotificationComing("10200", JSONObject.parseObject("""{"type":11400,"data":${Gson().toJson(info)}}"""))
            val board = { controller.get().supportFragmentManager.fragments.filterIsInstance<DoodleFragment>().firstOrNull()?.view }
            assertTrue(TestApp.waitUntil { board()?.findViewById<TextView>(R.id.tvAnswer)?.text == "答案：${game.answer}" })
            assertEquals("本场赞助：主播", board()!!.findViewById<TextView>(R.id.tvSupporter).text.toString())

            val doodle = board()!!.findViewById<DoodleView>(R.id.vDoodle).apply { layout(0, 0, 400, 400) }
            listOf(MotionEvent.ACTION_DOWN to 100f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_UP to 300f).forEach { (action, at) ->
                doodle.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
            }
            assertTrue(TestApp.waitUntil { game.strokes.isNotEmpty() })
            val line = DoodleData.XYZWhiteBoardLine.parseFrom((game.strokes.single()["stream"] as String).toByteArray(Charsets.ISO_8859_1))
            assertEquals(3, line.pointsCount)

            assertTrue(TestApp.waitUntil { game.ended && board() == null })
        } finally {
            component.onDestroy()
            controller.destroy()
            Mercury.stop()
            Mercury.resetRooms()
            app.unregisterActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
            AccountService.getInstance().update(org.json.JSONObject().put("uid", ""))
            TestApp.signOut()
        }
    }
}
