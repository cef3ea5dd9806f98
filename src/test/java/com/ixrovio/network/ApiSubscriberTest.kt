/*
 * Checks how ApiSubscriber reacts to failed requests by reading the AlertDialog it shows. Before
 * each test, setUp registers AppLifecycleManager, starts the test app and builds a
 * FragmentActivity, so a current activity exists to host the dialog. One test gets a real refusal
 * from BackendStub for a mute command. The other calls onError directly with a follow-limit
 * ApiException and follows the dialog's positive button to the H5 page.
 */
package com.ixrovio.network

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.elralix.net.exception.ApiException
import com.google.gson.JsonParser
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.h5.XxqH5Activity
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.streaming.data.api.ScreenApi
import com.velvatra.configservice.IConfigService
import com.velvatra.util.app.AppLifecycleManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A refusal that carries the server's pop-up shows it; the follow limit offers the unfollow page. */
@RunWith(RobolectricTestRunner::class)
class ApiSubscriberTest {

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // The registration has to come before the activity is built below, so the manager sees
        // that activity being created.
        app.registerActivityLifecycleCallbacks(AppLifecycleManager.getInstance())
        TestApp.start()
        Robolectric.buildActivity(FragmentActivity::class.java).setup()
    }

    /**
     * Each round drains the main looper and then asks get. After up to 100 rounds with 50 ms
     * sleeps, about five seconds, it gives up and returns null. The sleep gives work on other
     * threads time to post back to the main looper.
     */
    private fun <T> idleUntil(get: () -> T?): T? {
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /**
     * If no dialog appears, the !! fails the test with a NullPointerException.
     */
    private fun alert() = idleUntil { ShadowDialog.getLatestDialog() as? AlertDialog }!!

    @Test
    fun serverPopupOfARefusedCommandShowsItsMessageAndButton() {
        BackendStub.start()
        val state = BackendStub.state
        // The anchor is logged in first, so the room is created under its account. The room id is
        // read from the create answer's liveRoomId.
        state.login(state.newUser("anchor", null), null)
        val room = (state.dispatch("POST", "live/v2/room/create", emptyMap(),
            JsonParser.parseString("""{"title":"a","liveType":0,"categoryId":2}""").asJsonObject, emptyMap()) as Map<*, *>)["liveRoomId"]
        val viewer = state.newUser("viewer", null)
        // Logging the viewer in afterwards means the mute is sent as the viewer, who is not a
        // manager of that room.
        state.login(viewer, null)

        // The anonymous subscriber overrides nothing, so any dialog comes from ApiSubscriber's own
        // error handling.
        ScreenApi.muteUser(room as String, viewer.uid, 60).subscribe(object : ApiSubscriber<Boolean>() {})
        val dialog = alert()
        assertEquals("你不是该直播间的房管，无法操作", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals("知道了", dialog.getButton(DialogInterface.BUTTON_POSITIVE).text.toString())
    }

    @Test
    fun followLimitOffersTheUnfollowPage() {
        // The unfollow page is the one the app config names, handed on when the config is taken.
        BackendStub.start()
        val config = ARouter.getInstance().navigation(IConfigService::class.java)
        // The test waits until the config has loaded, because the expected unfollow URL at the end
        // is read from it.
        assertTrue(TestApp.waitUntil { config.getConfig() != null })
        // The follow-limit code is passed as a string, e.g. "${ResponseCode.CODE_FOLLOW_LIMIT}",
        // which is how ApiException takes it here.
        object : ApiSubscriber<Any>() {}.onError(ApiException("${ResponseCode.CODE_FOLLOW_LIMIT}", "关注人数已达上限"))
        val dialog = alert()
        assertEquals("关注人数已达上限", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val app = RuntimeEnvironment.getApplication()
        // The started activity is polled for because the button's navigation goes through ARouter.
        val opened: Intent? = idleUntil { shadowOf(app).nextStartedActivity }
        assertEquals(XxqH5Activity::class.java.name, opened!!.component?.className)
        // The raw URI must end with "url=" followed by the config's xxqUnFollowBatchUrl value.
        assertTrue(opened.getStringExtra(ARouter.RAW_URI)!!.endsWith("url=" + config.getString("xxqUnFollowBatchUrl", "")))
    }
}
