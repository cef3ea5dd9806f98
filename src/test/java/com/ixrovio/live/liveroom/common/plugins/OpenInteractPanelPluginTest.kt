/*
 * Sends the interact-panel event once for each panel type, in turn, inside an open test room. For
 * each one it records which apply dialog appeared and whether that dialog's doric_data argument
 * contains the room id. Each round waits for the dialog to show, dismisses it and waits until no
 * apply dialog is left, so the next round's lookup can only find the new one.
 */
package com.ixrovio.live.liveroom.common.plugins

import androidx.fragment.app.DialogFragment
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.liveroom.gamecontainer.adventure.AdventureApplyDialog
import com.ixrovio.live.liveroom.gamecontainer.doodle.DoodleApplyDialog
import com.ixrovio.live.liveroom.gamecontainer.flappyboke.FlappyBokeApplyDialog
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.web.H5BridgeContext
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** In the room, the interact panel's game types open the draw-and-guess, flappy-boke and adventure apply panels with the room. */
@RunWith(RobolectricTestRunner::class)
class OpenInteractPanelPluginTest {

    @Test
    fun eachGameTypeOpensItsApplyPanelForThisRoom() {
        val room = LiveTestRoom()
        val page = room.open()
        val types = listOf(DoodleApplyDialog::class.java, FlappyBokeApplyDialog::class.java, AdventureApplyDialog::class.java)
        // The first fragment that is any of the three apply dialogs, or null when none is
        // attached.
        val panel = { page.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { f -> types.any { it.isInstance(f) } } }
        // Types 3, 5 and 4 are expected to open the doodle, flappy-boke and adventure dialogs in
        // that order, matching the list asserted below.
        val opened = listOf(3, 5, 4).map { type ->
            OpenInteractPanelPlugin().handleEvent(H5BridgeContext(null, null),
                H5Event.toH5Event("""{"action":"yrlive_openLiveInteractPanel","params":{"panelType":$type}}"""))
            TestApp.waitUntil { panel()?.dialog?.isShowing == true }
            val shown = panel()!!
            shown.dismiss()
            TestApp.waitUntil { panel() == null }
            shown::class.java to shown.arguments?.getString("doric_data")?.contains(room.roomId)
        }
        room.close(page)

        // The doodle pair holds null rather than false, so doric_data is missing from its
        // arguments (or it has none).
        assertEquals(listOf(DoodleApplyDialog::class.java to null, FlappyBokeApplyDialog::class.java to true,
            AdventureApplyDialog::class.java to true), opened)
    }
}
