package com.velvatra.sona.component.internel.game.view

import androidx.fragment.app.FragmentActivity
import com.ixrovio.helper.container.init.TestApp
import com.velvatra.sona.component.internel.game.GameComponent
import com.velvatra.sona.component.internel.game.data.InviteBean
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The Sona game's invite dialog does not come back without its invite and bridge. */
@RunWith(RobolectricTestRunner::class)
class InviteDialogTest {

    @Test
    fun dialogRecreatedWithItsActivityCloses() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        try {
            InviteDialog.create(InviteBean(gameId = "g-1", gameName = "Gobang", inviteNickName = "Lee"), GameComponent().bridge)
                .show(controller.get().supportFragmentManager)
            val invites = { controller.get().supportFragmentManager.fragments.filterIsInstance<InviteDialog>() }
            assertTrue(TestApp.waitUntil { invites().any { it.dialog?.isShowing == true } })

            // As on a rotation: the activity and its fragments are rebuilt from saved state.
            controller.recreate()

            assertTrue(TestApp.waitUntil { invites().isEmpty() })
        } finally {
            controller.pause().stop().destroy()
        }
    }
}
