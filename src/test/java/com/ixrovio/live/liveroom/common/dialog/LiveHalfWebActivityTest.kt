/*
 * Both tests resolve a half-web route through room.navigate, which returns the intent that was
 * started. They then build LiveHalfWebActivity from that intent with Robolectric. The first test
 * follows the url extra into a WebView; the second checks back handling after a recreate.
 */
package com.ixrovio.live.liveroom.common.dialog

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.live.LiveTestRoom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.ixrovio.helper.container.h5.H5Helper

/** '/live/halfweb' opens the half-screen web page, which loads the url it was given. */
@RunWith(RobolectricTestRunner::class)
class LiveHalfWebActivityTest {

    /**
     * Depth-first walk of the view tree that collects every WebView. A view that is neither a
     * WebView nor a ViewGroup adds nothing.
     */
    private fun webViews(view: View): List<WebView> =
        if (view is WebView) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { webViews(g.getChildAt(it)) } }.orEmpty()

    @Test
    fun halfWebRouteLoadsTheGivenPage() {
        val room = LiveTestRoom()
        H5Helper.init(RuntimeEnvironment.getApplication())
        // The target page is built on the stub's base url and carries the room id.
        val page = "${BackendStub.url}h5/guess?liveRoomId=${room.roomId}"
        // Uri.encode keeps the page's own "?" and "=" inside the url parameter instead of letting
        // them split the route's query.
        val opened = room.navigate("xxq://live/live/halfweb?containerHeight=400&url=${Uri.encode(page)}")
        assertEquals(LiveHalfWebActivity::class.java.name, opened!!.component?.className)

        val half = Robolectric.buildActivity(LiveHalfWebActivity::class.java, opened).setup().get()
        // The WebView may load after setup, so this waits up to 20 rounds for any WebView to
        // report a loaded url.
        LiveTestRoom.idle(20) { webViews(half.window.decorView).any { shadowOf(it).lastLoadedUrl != null } }
        // single() also requires the half page to hold exactly one WebView.
        assertEquals(page, shadowOf(webViews(half.window.decorView).single()).lastLoadedUrl)
    }

    @Test
    fun backClosesTheHalfPageAfterItIsRecreated() {
        val room = LiveTestRoom()
        H5Helper.init(RuntimeEnvironment.getApplication())
        val page = "${BackendStub.url}h5/guess?liveRoomId=${room.roomId}"
        val opened = room.navigate("xxq://live/live/halfweb?containerHeight=400&url=${Uri.encode(page)}")
        // recreate() rebuilds the activity, and back must still finish the new instance.
        val half = Robolectric.buildActivity(LiveHalfWebActivity::class.java, opened).setup().recreate()
        half.get().onBackPressed()
        assertTrue(half.get().isFinishing)
    }
}
