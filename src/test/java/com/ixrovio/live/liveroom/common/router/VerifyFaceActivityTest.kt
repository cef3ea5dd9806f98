package com.ixrovio.live.liveroom.common.router

import android.content.Intent
import android.widget.TextView
import com.elralix.verification.ui.VerifyResultActivity
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The identity check the spending gate opens (`/live/verify`, check type 1) starts a face check for the gate's trace.
 * The WeBank SDK is instrumented (its native libraries' loading does nothing), so its licence check, which refuses, answers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.webank.facelight"])
class VerifyFaceActivityTest {

    private lateinit var user: BackendState.User
    private val otherSandboxBackend: String? = System.getProperty(BackendStub.MOCK_URL_PROPERTY)

    @Before
    fun signIn() {
        user = TestApp.signInNew("payer")
    }

    @After
    fun signOut() {
        TestApp.signOut()
        otherSandboxBackend?.let { System.setProperty(BackendStub.MOCK_URL_PROPERTY, it) }
    }

    private fun check(verifyType: Int = 1) = Robolectric.buildActivity(VerifyFaceActivity::class.java, Intent().putExtra("showType", 1)
        .putExtra("scene", 1).putExtra("verifyType", verifyType).putExtra("traceId", "limit-${user.uid}")).setup()

    /** The check asks the server to start a face check for the gate's trace and scene; the SDK's licence refusal answers "not verified" and closes the page. */
    @Test
    fun faceCheckForTheGateTraceAnswersNotVerified() {
        val page = check()
        val told = { ShadowToast.getLatestToast()?.view?.let { "验证失败" in LiveTestRoom.texts(it) } == true }
        TestApp.waitUntil { page.get().isFinishing }
        val finishing = page.get().isFinishing
        page.destroy()

        assertEquals(listOf("limit-${user.uid}" to "1"), BackendStub.state.faceChecks.filter { it["uid"] == user.uid }.map { it["traceId"] to it["scene"] })
        assertTrue(finishing)
        assertTrue(told())
    }

    /** An SMS check (type 101) whose start the server answers with no phone number shows the failure page; closing it answers "not verified". */
    @Test
    fun smsCheckWithoutANumberShowsTheFailurePage() {
        val page = check(101)
        val shown = TestApp.nextStarted(300)
        shown?.let { Robolectric.buildActivity(VerifyResultActivity::class.java, it).setup().destroy() }
        TestApp.waitUntil { page.get().isFinishing }
        val finishing = page.get().isFinishing
        page.destroy()

        assertEquals(VerifyResultActivity::class.java.name, shown?.component?.className)
        assertEquals(false, shown?.getBooleanExtra("result", true))
        assertTrue(finishing)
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
