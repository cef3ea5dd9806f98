/*
 * Drives the replay manager and player screens against BackendStub's state, with LiteAV's VOD
 * player replaced by ShadowTXVodPlayer. That shadow's startPlay records the player and url in a
 * companion list and returns 0 without playing. Tests create and stop rooms through dispatch to
 * produce replays and open screens through Robolectric controllers kept in screens. Lists are
 * measured and laid out at 1080 by 1920 before rows are read, so row views exist. closeAndSignOut
 * destroys every opened screen, clears the recorded starts, signs out and restores the saved
 * system property.
 */
package com.ixrovio.anchorcenter.livevideo

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.google.gson.JsonObject
import com.ixrovio.anchorcenter.R
import com.ixrovio.anchorcenter.data.response.LiveVideoInfo
import com.ixrovio.anchorcenter.data.response.LiveVideoSimple
import com.ixrovio.anchorcenter.livemanager.signInHost
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.velvatra.lux.widget.dialog.LuxActionSheet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

/** LiteAV's VOD player with its native engine left out: a start only records the player and the url it was given. */
@Implements(TXVodPlayer::class)
class ShadowTXVodPlayer {
    /**
     * Robolectric injects the TXVodPlayer this shadow belongs to, so each recorded start names its
     * own player.
     */
    @RealObject
    lateinit var player: TXVodPlayer

    @Implementation
    fun startPlay(url: String): Int {
        started.add(player to url)
        return 0
    }

    companion object {
        /**
         * Lives in the companion object and is shared across tests. closeAndSignOut must clear it,
         * or a later test's single() would see earlier starts.
         */
        val started = ArrayList<Pair<TXVodPlayer, String>>()
    }
}

/**
 * A replay deleted from the manager, replay playback and the VOD player as the app drives it: the replay screen hands the replay's url to
 * LiteAV's player and shows what the player reports. LiteAV's classes are instrumented, so its native calls run as no-ops.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.liteav", "com.tencent.rtmp", "com.tencent.ijk"], shadows = [ShadowTXVodPlayer::class])
class LiveVideoPlayActivityTest {
    private val screens = ArrayList<ActivityController<*>>()
    /**
     * Read when the test instance is built. closeAndSignOut sets the property back to this value;
     * when it was unset, nothing is restored.
     */
    private val otherSandboxBackend: String? = System.getProperty(BackendStub.MOCK_URL_PROPERTY)

    @After
    fun closeAndSignOut() {
        // Every controller added to screens is destroyed before the recorded starts are cleared
        // and the user signs out.
        screens.forEach { it.destroy() }
        ShadowTXVodPlayer.started.clear()
        TestApp.signOut()
        otherSandboxBackend?.let { System.setProperty(BackendStub.MOCK_URL_PROPERTY, it) }
    }

    @Test
    fun replayTappedInTheManagerPlaysItsUrlAndIsDeletedFromThePlayer() {
        val asHost = signInHost("anchor-a3")
        val state = BackendStub.state
        // create returns a map whose liveRoomId is turned into the string key for state.rooms.
        // Create followed by stop gives a finished room that the manager is expected to list.
        val room = (state.dispatch("POST", "live/v2/room/create", mapOf("title" to "night run"), JsonObject(), asHost) as Map<*, *>)["liveRoomId"].toString()
        state.dispatch("POST", "live/v2/room/stop", mapOf("liveRoomId" to room), JsonObject(), asHost)
        val early = (state.dispatch("POST", "live/v2/room/create", mapOf("title" to "early run"), JsonObject(), asHost) as Map<*, *>)["liveRoomId"].toString()
        state.dispatch("POST", "live/v2/room/stop", mapOf("liveRoomId" to early), JsonObject(), asHost)

        val manager = Robolectric.buildActivity(LiveVideoManagerActivity::class.java).setup().visible().also { screens += it }
        val list = manager.get().findViewById<RecyclerView>(R.id.rlvLiveVideo)
        val rows = (list.adapter as BaseQuickAdapter<*, *>).data
        // Finds a row by title each time. It re-measures and re-lays the list first, so the holder
        // for that adapter position is bound. A missing title gives index -1, a null holder and a
        // throw from !!.
        val row = { title: String ->
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(rows.indexOfFirst { (it as? LiveVideoSimple)?.videoInfo?.title == title })!!.itemView
        }
        // Exactly two rows with videoInfo are expected, one per stopped room. The safe cast skips
        // any other entries.
        assertTrue(TestApp.waitUntil { rows.count { (it as? LiveVideoSimple)?.videoInfo != null } == 2 })
        // A replay's row dates it as the server's field does (a date text, not a millisecond count).
        assertEquals(SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(state.rooms[room]!!.startTime)),
            row("night run").findViewById<TextView>(R.id.tvDate).text.toString())
        // A long press on a replay in the manager deletes it once confirmed.
        row("early run").performLongClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The delete is confirmed only by the room's deleted flag, which is polled.
        assertTrue(TestApp.waitUntil { state.rooms[early]!!.deleted })
        // Tapping the row starts the player. TestApp.nextStarted returns that intent, which builds
        // the player screen below.
        row("night run").performClick()

        val player = Robolectric.buildActivity(LiveVideoPlayActivity::class.java, TestApp.nextStarted()!!).setup().visible().also { screens += it }.get()
        val toolbar = player.findViewById<XxqLuxToolbar>(R.id.toolbar)
        // The toolbar title comes from the tapped replay, and the video container's first child
        // must be LiteAV's video view.
        assertEquals("night run", toolbar.getTitleView().text.toString())
        assertTrue(player.findViewById<ViewGroup>(R.id.viewVideoContainer).getChildAt(0) is TXCloudVideoView)
        // single() requires one start. The url must end with the room's liveId path, which ties
        // playback to the replay that was tapped.
        assertTrue(ShadowTXVodPlayer.started.single().second.endsWith("video/${state.rooms[room]!!.liveId}.mp4"))

        // The first right toolbar button opens an action sheet shown as a fragment. Its list is
        // polled for, since the fragment's view may not exist yet.
        toolbar.findViewById<ViewGroup>(R.id.rightButtons).getChildAt(0).performClick()
        var items: RecyclerView? = null
        assertTrue(TestApp.waitUntil {
            items = player.supportFragmentManager.fragments.filterIsInstance<LuxActionSheet>().firstOrNull()?.view?.findViewById(R.id.actionSheetRv)
            items != null
        })
        // The sheet's list is laid out by hand, so its first child exists to be clicked. The
        // confirm dialog follows.
        items!!.measure(0, 0)
        items!!.layout(0, 0, 1080, 1920)
        items!!.getChildAt(0).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The dialog hands its button click on through the main looper.
        assertTrue(TestApp.waitUntil { player.isFinishing })
        // After the screen finishes, the room's deleted flag must also turn true.
        assertTrue(TestApp.waitUntil { state.rooms[room]!!.deleted })
    }

    @Test
    fun scheduledReplaysHeaderShowsTheTimesChosenForIt() {
        val asHost = signInHost("anchor-a2")
        val state = BackendStub.state
        val room = (state.dispatch("POST", "live/v2/room/create", mapOf("title" to "night run"), JsonObject(), asHost) as Map<*, *>)["liveRoomId"].toString()
        state.dispatch("POST", "live/v2/room/stop", mapOf("liveRoomId" to room), JsonObject(), asHost)
        // Each call builds a fresh manager and keeps its controller for cleanup. So the reopened
        // screen below loads its list anew.
        val open = { Robolectric.buildActivity(LiveVideoManagerActivity::class.java).setup().visible().also { screens += it }.get() }
        val row = { list: RecyclerView, index: Int ->
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            list.findViewHolderForAdapterPosition(index)!!.itemView
        }
        val manager = open()
        val list = manager.findViewById<RecyclerView>(R.id.rlvLiveVideo)
        val rows = (list.adapter as BaseQuickAdapter<*, *>).data
        // Waits only until some replay row exists, then works on the first such row.
        assertTrue(TestApp.waitUntil { rows.any { (it as? LiveVideoSimple)?.videoInfo != null } })
        // 设置录像, pick the replay, save the range the time popup offers, then 完成.
        val setUp = manager.findViewById<XxqLuxToolbar>(R.id.liveVideoManagerToolbar).findViewById<ViewGroup>(R.id.rightButtons).getChildAt(0)
        setUp.performClick()
        row(list, rows.indexOfFirst { (it as? LiveVideoSimple)?.videoInfo != null }).performClick()
        manager.findViewById<View>(R.id.rlVideoPlayTime).performClick()
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvSaveTime).performClick()
        // The range the popup saved, as the manager shows it. It becomes the expected header text
        // on the reopened screen.
        val chosen = manager.findViewById<TextView>(R.id.tvTime).text.toString()
        // The second tap on the same button submits the schedule. The room's scheduled flag is
        // polled to confirm it.
        setUp.performClick()
        assertTrue(TestApp.waitUntil { state.rooms[room]!!.scheduled })

        // Back on the manager later, the scheduled replay's header reads the range chosen.
        val reopened = open()
        val again = reopened.findViewById<RecyclerView>(R.id.rlvLiveVideo)
        assertTrue(TestApp.waitUntil { (again.adapter as BaseQuickAdapter<*, *>).data.isNotEmpty() })
        // Row 0 of the reopened list is expected to be the header holding the title and the range.
        val (title, range) = row(again, 0).let { it.findViewById<TextView>(R.id.tvTitle) to it.findViewById<TextView>(R.id.tvTitleDate) }
        // The header wraps the chosen range in parentheses.
        assertEquals("($chosen)", range.text.toString())
        // The range follows the header's title on its row.
        assertTrue(range.left >= title.right && range.top < title.bottom)
        // The range has not begun, so 设置录像 opens the editor again.
        val setUpAgain = reopened.findViewById<XxqLuxToolbar>(R.id.liveVideoManagerToolbar).findViewById<ViewGroup>(R.id.rightButtons).getChildAt(0) as TextView
        setUpAgain.performClick()
        // The button text switching to 完成 shows that the editor opened.
        assertEquals("完成", setUpAgain.text.toString())
    }

    @Test
    fun playerEventsShowOnTheScreenAndAnEndedReplayStartsOver() {
        // No sign-in here. The replay is passed straight in the intent under liveVideoInfo.
        TestApp.start()
        val info = LiveVideoInfo(title = "replay", videoUrl = "https://video.example/r1.mp4", liveType = 0, id = 1)
        val screen = Robolectric.buildActivity(LiveVideoPlayActivity::class.java, Intent().putExtra("liveVideoInfo", info))
            .setup().visible().also { screens += it }.get()
        val loading = screen.findViewById<View>(R.id.viewLoading)
        // single() requires that building the screen started playback exactly once. Events are
        // then fed directly to the recorded player.
        val (engine, url) = ShadowTXVodPlayer.started.single()
        assertEquals("https://video.example/r1.mp4", url)
        // Loading shows until the player reports an event.
        assertEquals(View.VISIBLE, loading.visibility)

        // Event 2004 arrives with an empty bundle. Afterward, loading is expected gone and the
        // play button should show the suspend string.
        engine.onNotifyEvent(2004, Bundle())
        assertTrue(TestApp.waitUntil { loading.visibility == View.GONE })
        assertEquals(screen.getString(R.string.universe_live_video_suspend), screen.findViewById<TextView>(R.id.imgBtnPlay).text.toString())

        engine.onNotifyEvent(2006, Bundle())
        // After event 2006, the screen is expected to call startPlay again with the same url,
        // giving two recorded starts.
        assertEquals(listOf(url, url), ShadowTXVodPlayer.started.map { it.second })
    }
}
