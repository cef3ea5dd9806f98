/*
 * Four Robolectric tests run the auto-barrage dialogs in a bare FragmentActivity against
 * BackendStub and tap their views. They then check both what the UI shows and what
 * BackendStub.state holds or returns. Each test starts TestApp on BackendStub, logs a host in, and
 * seeds or reads data with BackendState.dispatch. Idling the main looper and polling with
 * TestApp.waitUntil let requests and layout finish before any assertion. No test relies on
 * another, because each creates its own users and activity.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.ixrovio.backendstub.BackendState
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.liveroom.common.dialog.DialogManager
import com.ixrovio.streaming.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The host writes a custom auto barrage with its interval; saving stores it for the host and hands it back. */
@RunWith(RobolectricTestRunner::class)
class RedactCustomBarrageDialogTest {

    @Test
    fun savedCustomBarrageIsStoredAndReturnedWithItsInterval() {
        // The app has to start on BackendStub before users exist, so the login below and the later
        // dispatch read both use BackendStub.state.
        TestApp.startOnStandIn()
        val host = BackendStub.state.newUser("host", null)
        BackendStub.state.login(host, null)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val saved = ArrayList<BarrageInfo>()
        // The callback collects each BarrageInfo handed back on save, and the test later waits on
        // this list to know that saving has finished.
        val dialog = RedactCustomBarrageDialog.newInstance(null) { saved.add(it) }
        dialog.show(activity.supportFragmentManager, "redact")
        // Idling runs the pending fragment transaction, so requireView() has a view to search.
        shadowOf(Looper.getMainLooper()).idle()
        // the window is transparent: the panel draws its own surface over the page
        assertEquals(255, (dialog.requireView().findViewById<View>(R.id.containerView).background as? ColorDrawable)?.alpha)

        dialog.requireView().findViewById<EditText>(R.id.edtCustomBarrageDesc).setText("Welcome in")
        // The typed interval 10 comes back as intervalTime 600, sixty times the number typed.
        dialog.requireView().findViewById<EditText>(R.id.edtCustomInterval).setText("10")
        dialog.requireView().findViewById<View>(R.id.tvRightView).performClick()
        // Saving completes asynchronously, so the test polls until the callback has added an
        // entry.
        TestApp.waitUntil { saved.isNotEmpty() }

        assertEquals("Welcome in", saved.single().content)
        assertEquals(600, saved.single().intervalTime)
        // The stored list is read straight from the state, filtered by BarrageType.CUSTOM's type,
        // so the check does not rest on the callback alone. Each row is then paired as content to
        // intervalTime.
        val stored = BackendStub.state.dispatch("GET", "anchor/barrage/content/list", mapOf("type" to "${BarrageType.CUSTOM.type}"),
            com.google.gson.JsonObject(), emptyMap()) as Map<*, *>
        assertEquals(listOf("Welcome in" to 600), (stored["list"] as List<*>).map { (it as Map<*, *>)["content"] to it["intervalTime"] })
    }

    /** Gift thanks on and no message chosen: the log (BarrageRecordDialog) thanks with the message the 答谢弹幕 page shows; then with the one chosen. */
    @Test
    fun giftThanksLogUsesTheShownThankYouMessage() {
        TestApp.startOnStandIn()
        val state = BackendStub.state
        val host = state.newUser("host", null)
        val fan = state.newUser("fan", null)
        // Builds the JSON body with a receiver lambda and sends the given user's login token as
        // X-AccessToken, so each call acts as that user.
        fun post(path: String, u: BackendState.User, body: JsonObject.() -> Unit) =
            state.dispatch("POST", path, emptyMap(), JsonObject().apply(body), mapOf("X-AccessToken" to state.login(u, null)))
        post("anchor/barrage/save", host) { addProperty("type", 1); addProperty("content", "Thanks A") }
        val chosen = post("anchor/barrage/save", host) { addProperty("type", 1); addProperty("content", "Thanks B") } as Map<*, *>
        // Uses thanksContentId 0 and giftThreshold 1, so the single gift sent next is enough to
        // produce a thank-you row.
        post("anchor/barrage/config/save", host) { addProperty("thanksGiftStatus", true); addProperty("thanksContentId", 0); addProperty("giftThreshold", 1) }
        post("trade/reward/gift", fan) { addProperty("giftId", 1); addProperty("receiveUid", host.uid) }
        // Logs the host in again after the fan's request, so the record dialog below loads the
        // host's log.
        state.login(host, null)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = BarrageRecordDialog().also { it.show(activity.supportFragmentManager, "record") }
        shadowOf(Looper.getMainLooper()).idle()
        val adapter = dialog.requireView().findViewById<RecyclerView>(R.id.rvBarrageRecord).adapter as BarrageRecordAdapter
        // The adapter fills asynchronously, and waiting for data keeps the assertion from running
        // against an empty list.
        TestApp.waitUntil { adapter.data.isNotEmpty() }
        assertEquals(listOf("Thanks A fan Rosex1"), adapter.data.map { it.barrageContent })
        // choosing a message (AcknowledgeBarrageDialog) sends its id alone: the gift thanks stay on, with it
        post("anchor/barrage/config/save", host) { addProperty("thanksContentId", chosen["id"] as Int) }
        post("trade/reward/gift", fan) { addProperty("giftId", 1); addProperty("receiveUid", host.uid) }
        // Reads the log through the backend as the host instead of reopening the dialog. The first
        // row comes from the second gift and carries the newly chosen message.
        val log = post("anchor/barrage/log", host) {} as Map<*, *>
        assertEquals("Thanks B fan Rosex1", ((log["list"] as List<*>).first() as Map<*, *>)["barrageContent"])
    }

    /** The thank-you list (编辑答谢文案) draws the rows that arrive after it is first laid out, and a message added with 添加弹幕 at once. */
    @Test
    fun thankYouListDrawsRowsThatArriveAfterItShows() {
        TestApp.startOnStandIn()
        val state = BackendStub.state
        state.login(state.newUser("host", null), null)
        // Saves three type-1 messages for the host logged in just above, so the list has rows to
        // draw.
        listOf("Thanks A", "Thanks B", "Thanks C").forEach {
            state.dispatch("POST", "anchor/barrage/save", emptyMap(), JsonObject().apply { addProperty("type", 1); addProperty("content", it) }, emptyMap())
        }
        DialogManager.start() // the edit dialog shows through the room dialogs' queue
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = AcknowledgeBarrageDialog.createDialog { }
        // the stand-in answers (dispatch holds its state) only once the list has been laid out without rows
        synchronized(state) {
            dialog.show(activity.supportFragmentManager, "thanks")
            // waitUntil returns whether layout happened in time, and assertTrue fails the test if
            // it did not. The lock is released only after that.
            assertTrue(TestApp.waitUntil { dialog.view?.findViewById<View>(R.id.rvBarrageAcknowledge)?.isLaidOut == true })
        }
        val list = dialog.requireView().findViewById<RecyclerView>(R.id.rvBarrageAcknowledge)
        // Counts only children that have height and end within the list's bottom, so rows that are
        // attached but not laid out, or are cut off, do not count as drawn.
        fun drawn() = (0 until list.childCount).map { list.getChildAt(it) }.filter { it.height > 0 && it.bottom <= list.height }
            .map { it.findViewById<TextView>(R.id.barrageContent).text.toString() }
        assertTrue(TestApp.waitUntil { "Thanks A" in drawn() })

        // The add button opens RedactAcknowledgeDialog as a child fragment of this dialog, and the
        // test waits for its view before typing.
        dialog.requireView().findViewById<View>(R.id.btnAddBarrage).performClick()
        assertTrue(TestApp.waitUntil { dialog.childFragmentManager.fragments.any { it is RedactAcknowledgeDialog && it.view != null } })
        val redact = dialog.childFragmentManager.fragments.first { it is RedactAcknowledgeDialog }.requireView()
        redact.findViewById<EditText>(R.id.edtBarrageDesc).setText("Thanks new")
        redact.findViewById<View>(R.id.tvRightView).performClick()
        // The new message must appear in the open list without the dialog being reopened.
        assertTrue(TestApp.waitUntil { "Thanks new" in drawn() })
    }

    /** 答谢门槛 (AcknowledgeThresholdDialog) shows the thresholds in rows, the chosen one centred; one tapped, with 完成, shows on the page and is saved. */
    @Test
    fun tappedThresholdShowsOnThePageAndIsSaved() {
        TestApp.startOnStandIn()
        val state = BackendStub.state
        state.login(state.newUser("host", null), null)
        // Turns gift thanks on before the dialog opens, and the page is then expected to show
        // threshold 1.
        state.dispatch("POST", "anchor/barrage/config/save", emptyMap(), JsonObject().apply { addProperty("thanksGiftStatus", true) }, emptyMap())
        DialogManager.start()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Walks the fragment tree depth-first because the pages under test sit in child fragment
        // managers. view() returns the first fragment of the given type that already has a view.
        fun all(f: List<Fragment>): List<Fragment> = f + f.flatMap { all(it.childFragmentManager.fragments) }
        fun view(type: Class<*>) = all(activity.supportFragmentManager.fragments).firstOrNull { type.isInstance(it) && it.view != null }?.requireView()
        fun shown() = view(AcknowledgeBarrageFragment::class.java)?.findViewById<TextView>(R.id.tvAcknowledgeThreshold)?.text?.toString()
        AutoSendBarrageDialog.newInstance().show(activity.supportFragmentManager)
        assertTrue(TestApp.waitUntil { shown() == "1" })
        view(AcknowledgeBarrageFragment::class.java)!!.findViewById<View>(R.id.rlThreshold).performClick()
        assertTrue(TestApp.waitUntil { view(AcknowledgeThresholdDialog::class.java)?.isLaidOut == true })
        val panel = view(AcknowledgeThresholdDialog::class.java)!!
        val list = panel.findViewById<RecyclerView>(R.id.rvThreshold)
        // Keeps only rows lying fully inside the list, so partly scrolled rows are ignored.
        fun rows() = (0 until list.childCount).map { list.getChildAt(it) as TextView }.filter { it.height > 0 && it.top >= 0 && it.bottom <= list.height }
        // A row is centred when its midpoint equals the list's. With a list 300 high, a row 60
        // high must have top 120, since 120 + 30 = 150 = 300 / 2 with integer division.
        assertTrue(TestApp.waitUntil { rows().any { it.text.toString() == "1" && it.top + it.height / 2 == list.height / 2 } })
        // The threshold panel spans the full window width and draws an opaque background with
        // alpha 255.
        assertEquals(activity.window.decorView.width, panel.width)
        assertEquals(255, (panel.background as? ColorDrawable)?.alpha)

        rows().first { it.text.toString() == "10" }.performClick()
        panel.findViewById<View>(R.id.tvRightView).performClick()
        assertTrue(TestApp.waitUntil { shown() == "10" })
        // Taps tvLeftView on AutoSendBarrageDialog before polling the backend, which must then
        // hold 10 as the only checked threshold.
        view(AutoSendBarrageDialog::class.java)!!.findViewById<View>(R.id.tvLeftView).performClick()
        // Reads the config info and keeps the threshold values whose checkStatus is true.
        fun saved() = ((state.dispatch("GET", "anchor/barrage/config/info", emptyMap(), JsonObject(), emptyMap()) as Map<*, *>)["giftThresholds"] as List<*>)
            .filter { (it as Map<*, *>)["checkStatus"] == true }.map { (it as Map<*, *>)["threshold"] }
        assertTrue(TestApp.waitUntil { saved() == listOf(10) })
    }
}
