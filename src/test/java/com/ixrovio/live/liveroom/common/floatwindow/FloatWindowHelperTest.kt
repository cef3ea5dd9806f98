/*
 * Opens a room through LiveTestRoom, grants the overlay permission and leaves with back. It then
 * checks that the float window in the shadow window manager holds the singleton player view. A tap
 * on the window starts LiveRoomActivity again, and the rebuilt page must be in the same room with
 * the same player view attached. ShadowTXLivePlayer must still show only the one stream started at
 * first. The finally block restores the overlay setting and clears the started list, both held
 * statically.
 */
package com.ixrovio.live.liveroom.common.floatwindow

import android.content.Context
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.LiveRoomActivity
import com.ixrovio.live.liveroom.LiveRoomDriver
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.player.LivePlayerSingleton
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * Leaving a live room with the overlay allowed keeps its player in a small float window; a tap on it returns to the room.
 * LiteAV's classes are instrumented (its native calls run as no-ops), so the page it returns to starts and resumes with the kept player.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.tencent.liteav", "com.tencent.rtmp", "com.tencent.ijk"], shadows = [ShadowTXLivePlayer::class])
class FloatWindowHelperTest {

    @Test
    fun leavingShowsTheFloatWindowAndATapReturnsToTheRoom() {
        val room = LiveTestRoom()
        val page = room.open()
        // The permission is granted before back is pressed, because leaving is the step that shows
        // the float window.
        ShadowSettings.setCanDrawOverlays(true)
        // single() requires exactly one stream to have been started while opening; it is kept to
        // compare after the return.
        val stream = ShadowTXLivePlayer.started.single()
        try {
            page.get().onBackPressed()
            LiveTestRoom.idle(10) { FloatWindowHelper.getInstance().isShowing }
            assertTrue(page.get().isFinishing)
            // Drives the finishing page to destroyed, so the window checked below has to outlive
            // its page.
            page.pause().stop().destroy()
            val app = RuntimeEnvironment.getApplication()
            val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE))
            val window = windows.views.filterIsInstance<DragFloatWindow<*>>().single()
            val player = LivePlayerSingleton.getInstance().getPlayerView()!!
            assertSame(player, (window.customView as android.view.ViewGroup).getChildAt(0))

            LiveTestRoom.idle(2)
            val at = SystemClock.uptimeMillis()
            // A down and an up at the window's centre, 50 ms apart at the same position, form a
            // tap rather than a drag.
            window.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, window.width / 2f, window.height / 2f, 0))
            window.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, window.width / 2f, window.height / 2f, 0))
            var back: Intent? = null
            // Polls up to 100 rounds for a started activity; nextStartedActivity consumes each
            // intent it returns.
            LiveTestRoom.idle(100) { back = shadowOf(app).nextStartedActivity; back != null }
            assertEquals(LiveRoomActivity::class.java.name, back?.component?.className)
            // Returning removes the window: the helper reports it hidden, and no DragFloatWindow
            // remains in the window manager.
            assertFalse(FloatWindowHelper.getInstance().isShowing)
            assertTrue(windows.views.none { it is DragFloatWindow<*> })
            // The page comes back into the kept room, with the kept player (still on the same stream) in its video container.
            val returned = Robolectric.buildActivity(LiveRoomActivity::class.java, back).setup()
            LiveTestRoom.idle(2)
            assertTrue(LiveRoomDriver.getInstance().isRoomActive)
            assertEquals(room.roomId, LiveRepository.getInstance().liveRoomId)
            // The very player view held by the float window is now parented by the new page's
            // video container.
            assertSame(returned.get().findViewById<View>(R.id.clVideoViewContainer), player.parent)
            // There is still only one start, so the return reused the stream instead of starting
            // another.
            assertEquals(listOf(stream), ShadowTXLivePlayer.started)
            room.close(returned)
        } finally {
            ShadowSettings.setCanDrawOverlays(false)
            ShadowTXLivePlayer.started.clear()
        }
    }
}
