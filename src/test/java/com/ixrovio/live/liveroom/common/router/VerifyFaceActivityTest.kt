package com.ixrovio.live.liveroom.common.router

import android.content.Intent
import android.widget.TextView
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** V32: the identity check the spending gate opens (`/live/verify`, check type 1) starts a face check for the gate's trace. */
// By name: the started face check never answers here (no SDK), so it keeps VerifyService's one check running; it goes last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner::class)
class VerifyFaceActivityTest {

    private lateinit var user: BackendState.User

    @Before
    fun signIn() {
        user = TestApp.signInNew("payer")
    }

    @After
    fun signOut() = TestApp.signOut()

    private fun check() = Robolectric.buildActivity(VerifyFaceActivity::class.java, Intent().putExtra("showType", 1)
        .putExtra("scene", 1).putExtra("verifyType", 1).putExtra("traceId", "limit-${user.uid}")).setup()

    /** The check asks the server to start a face check for the gate's trace and scene (the WeBank SDK it hands on to loads native code only a device has). */
    @Test
    fun faceCheckStartsForTheGateTrace() {
        val page = check()
        val mine = { BackendStub.state.faceChecks.filter { it["uid"] == user.uid }.map { it["traceId"] to it["scene"] } }
        TestApp.waitUntil { mine().isNotEmpty() }
        page.destroy()

        assertEquals(listOf("limit-${user.uid}" to "1"), mine())
    }

    /** Past the day's tries the server refuses the check: the page stays with the limit notice instead. */
    @Test
    fun checksPastTheDayLimitShowTheLimitNotice() {
        val day = System.currentTimeMillis() / 86_400_000L
        repeat(BackendState.FACE_TRIES) { BackendStub.state.faceChecks.add(mapOf("uid" to user.uid, "day" to day)) }
        val page = check()
        val notice = { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(android.R.id.message) }
        TestApp.waitUntil { notice() != null }
        val message = notice()?.text.toString()
        val finishing = page.get().isFinishing
        page.destroy()

        assertEquals("今日验证失败次数已达上限，明天再来验证吧~", message)
        assertEquals(false, finishing)
    }
}
