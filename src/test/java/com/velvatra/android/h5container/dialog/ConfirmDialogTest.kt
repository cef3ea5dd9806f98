package com.velvatra.android.h5container.dialog

import androidx.fragment.app.FragmentActivity
import com.ixrovio.helper.container.init.TestApp
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The confirm dialog does not come back without its texts and callbacks. */
@RunWith(RobolectricTestRunner::class)
class ConfirmDialogTest {

    @Test
    fun dialogRecreatedWithItsActivityCloses() {
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        try {
            ConfirmDialog.MenuBuilder().withTitle("Leave the room?").withEnsureText("OK").build()
                .showDialog(controller.get().supportFragmentManager)
            val confirms = { controller.get().supportFragmentManager.fragments.filterIsInstance<ConfirmDialog>() }
            assertTrue(TestApp.waitUntil { confirms().any { it.dialog?.isShowing == true } })

            // As on a rotation: the activity and its fragments are rebuilt from saved state.
            controller.recreate()

            assertTrue(TestApp.waitUntil { confirms().isEmpty() })
        } finally {
            controller.pause().stop().destroy()
        }
    }
}
