package com.ixrovio.basemoments.video

import android.app.Activity
import android.os.Looper
import android.view.View
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.basemoments.R
import com.ixrovio.basemoments.data.response.FunInfo
import com.ixrovio.helper.container.init.YppRouterInit
import com.ixrovio.helper.common.utils.HelperUserSaveManager
import com.ixrovio.userinfo.bean.AuthInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** M2: in the moment video viewer a like tap likes the moment on the server and hands the liked moment back. */
@RunWith(RobolectricTestRunner::class)
class VideoPlayActivityTest {

    @After
    fun signOut() = HelperUserSaveManager.getInstance().saveAuthInfo(null)

    @Test
    fun likeTapLikesTheMomentAndHandsItBack() {
        YppRouterInit().init2(RuntimeEnvironment.getApplication())
        BackendStub.start()
        val state = BackendStub.state
        val me = state.newUser("viewer", null)
        HelperUserSaveManager.getInstance().saveAuthInfo(AuthInfo().apply { token = state.login(me, null) })
        val moment = FunInfo().apply {
            setFunId("f7"); setUid(state.newUser("author", null).uid); setVideo("https://video.example/f7.mp4"); setLikes(4)
        }
        val host = Robolectric.buildActivity(Activity::class.java).get()

        val viewer = Robolectric.buildActivity(VideoPlayActivity::class.java, VideoPlayActivity.buildIntent(host, moment, 3, false)).setup().get()
        viewer.findViewById<View>(R.id.perviewBottomView).findViewById<View>(R.id.ifLike).performClick()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (state.funLikes["f7"]?.contains(me.uid) == true) break
            Thread.sleep(20)
        }
        Thread.sleep(100)
        shadowOf(Looper.getMainLooper()).idle()
        viewer.onBackPressed()

        assertEquals(setOf(me.uid), state.funLikes["f7"])
        val result = shadowOf(viewer).resultIntent
        val back = result.getSerializableExtra("KEY_FUNINFO") as FunInfo
        assertTrue(back.isHasLike)
        assertEquals(5, back.likes)
        assertTrue(result.getBooleanExtra("key_action_likes", false))
        assertEquals(3, result.getIntExtra("KEY_POSITION", -1))
    }
}
