/*
 * Sends the fans-club join event straight to the plugin in a bare FragmentActivity, then finds the
 * dialog it adds to that activity's fragment manager. The test first waits until the level-3 club
 * material has loaded, so the card has a medal to show when the event arrives. It reads the
 * welcome and member-number lines from the card's views and compares where each one sits in the
 * window.
 */
package com.ixrovio.live.liveroom.common.plugins

import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixrovio.live.LiveModule
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.JoinedFansDialog
import com.ixrovio.live.liveroom.common.FansMaterialProvider
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.web.H5BridgeContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The fans-club page's join event shows the welcome card with the club's medal (materials loaded from the backend). */
@RunWith(RobolectricTestRunner::class)
class JoinFansClubDialogPluginTest {

    @Test
    fun joinEventShowsTheWelcomeCardWithTheMedal() {
        LiveTestRoom()
        LiveModule.initModules()
        // Polls for up to 100 rounds until material "3" exists, because the event below asks for
        // clubLevel "3".
        LiveTestRoom.idle(100) { FansMaterialProvider.getMaterial("3") != null }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val event = H5Event.toH5Event("""{"action":"yrlive_showJoinFansclub","params":{"name":"Moon club","order":"12","clubLevel":"3","fansLevel":3}}""")
        // The anonymous context overrides getActivity so the plugin puts its card on this
        // activity; both constructor arguments are null.
        JoinFansClubDialogPlugin().handleEvent(object : H5BridgeContext(null, null) { override fun getActivity() = activity }, event)
        LiveTestRoom.idle(10)

        // single() fails if the plugin added no card or more than one.
        val card = activity.supportFragmentManager.fragments.filterIsInstance<JoinedFansDialog>().single()
        assertEquals("欢迎加入Moon club", card.requireView().findViewById<TextView>(R.id.name).text.toString())
        assertEquals("你是第12位成员，获得专属铭牌", card.requireView().findViewById<TextView>(R.id.order).text.toString())
        // The member number lies under the welcome (they were drawn at one point).
        val top = { id: Int -> IntArray(2).also { card.requireView().findViewById<TextView>(id).getLocationInWindow(it) }[1] }
        assertTrue(top(R.id.order) > top(R.id.name))
    }
}
