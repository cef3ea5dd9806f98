package com.velvatra.sonalive

import android.Manifest
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.entity.RoundRoomPreviewState
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.SonaSingleton
import com.ixrovio.streaming.room.StreamStartHelperActivity
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.StreamingFragment
import com.velvatra.android.security.ShadowISecurity
import com.ixrovio.beauty.animoji.ShadowAnimojiLibNative
import com.ixrovio.beauty.blend.ShadowBlendTextureNative
import com.velvatra.util.app.AppLifecycleManager
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowCameraCharacteristics

/**
 * The Sona push engines (VideoPushManager, AudioPushManager over the Qiniu and Zego stand-ins) as a round room's
 * host goes live: the round's turn, its countdown, the room's push request and the push's result. The app's
 * security library (the Zego keys) runs without its natives in its own sandbox ([ShadowISecurity]).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.velvatra.android.security", "com.ixrovio.beauty.animoji", "com.ixrovio.beauty.blend"],
    shadows = [ShadowISecurity::class, ShadowAnimojiLibNative::class, ShadowBlendTextureNative::class])
class SonaPushTest {
    private val otherSandboxBackend: String? = System.getProperty(BackendStub.MOCK_URL_PROPERTY)
    private lateinit var host: BackendState.User
    private var home: ActivityController<StreamingActivity>? = null

    @Before
    fun setUp() {
        TestApp.startOnStandIn().registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        host = TestApp.signInNew("pushHost")
    }

    @After
    fun tearDown() {
        // A page left while not pushing releases the room's push.
        SonaSingleton.pushing = false
        ShadowISecurity.signKeysGiven = 0
        home?.let { runCatching { it.pause().stop().destroy() } }
        Provider.INSTANCE.remove(RoundRoomPreviewState::class.java)
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        TestApp.signOut()
        otherSandboxBackend?.let { System.setProperty(BackendStub.MOCK_URL_PROPERTY, it) }
    }

    /** [host], queued in another host's round room of [type], opens its preview from the live room and its turn comes. */
    private fun turnComesInRound(type: LiveType): StreamingActivity {
        val state = BackendStub.state
        val owner = state.newUser("roundOwner", null)
        val id = "9${owner.uid}"
        state.rooms[id] = BackendState.Room(id, "L$id", owner.uid, "Round", "", type.typeId, 2)
        state.roundQueues[id] = linkedSetOf(host.uid)
        Provider.INSTANCE.provide(RoundRoomPreviewState(id, type))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
        val postcard = ARouter.getInstance().build("/stream/start").also { LogisticsCenter.completion(it) }
        val start = Intent(RuntimeEnvironment.getApplication(), postcard.destination).putExtra("roomType", RoomType.ROUND.type)
        val helper = Robolectric.buildActivity(StreamStartHelperActivity::class.java, start).setup().get()
        TestApp.waitUntil { shadowOf(helper).peekNextStartedActivity() != null }
        home = Robolectric.buildActivity(StreamingActivity::class.java, shadowOf(helper).nextStartedActivity).setup()
        IMSdk.getInstance().onCustomNotificationComing("10200",
            JSONObject.parseObject("""{"type":10208,"data":{"liveRoomId":"$id","chatroomId":"cr$id","pushUrl":""}}"""))
        return home!!.get()
    }

    /** The push started (the room's push flag and the round's live page) on an engine that had its Zego keys. */
    private fun pushed(activity: StreamingActivity) = TestApp.waitUntil {
        SonaSingleton.pushing && activity.supportFragmentManager.fragments.any { it is StreamingFragment && it.view != null }
    } && ShadowISecurity.signKeysGiven == 1

    /** Video: after the countdown the room pushes through VideoPushManager, and the round shows the live page. */
    @Test
    fun videoTurnPushesAndShowsTheLivePage() {
        // The device's front camera, which the push's camera display opens.
        val front = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(CameraManager::class.java)).addCamera("1", front)
        val activity = turnComesInRound(LiveType.VIDEO_LIVE)
        assertTrue(pushed(activity))
    }

    /** Voice: the same through AudioPushManager. */
    @Test
    fun voiceTurnPushesAndShowsTheLivePage() {
        val activity = turnComesInRound(LiveType.AUDIO_LIVE)
        assertTrue(pushed(activity))
    }
}
