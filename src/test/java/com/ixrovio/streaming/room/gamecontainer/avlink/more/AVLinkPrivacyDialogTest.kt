package com.ixrovio.streaming.room.gamecontainer.avlink.more

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.lux.widget.grouplist.SingleListItemView
import com.ixrovio.streaming.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Link privacy: the host's setting loads into the switches; "followed only" is saved on back. */
@RunWith(RobolectricTestRunner::class)
class AVLinkPrivacyDialogTest {

    @Test
    fun followedOnlySwitchIsSavedOnBack() {
        // The session goes with every request, so the backend answers for this host whatever other tests signed in.
        val host = TestApp.signInNew("host")
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        try {
            val dialog = AVLinkPrivacyDialog.newInstance()
            dialog.show(controller.get().supportFragmentManager, "privacy")
            val follow = { dialog.requireView().findViewById<SingleListItemView>(R.id.swhLimitFollow) }
            // The layout shows the rows from the start; the host's setting is in once the level limit reads.
            assertTrue(TestApp.waitUntil { dialog.view != null && follow().visibility == View.VISIBLE && dialog.requireView().findViewById<TextView>(R.id.tvLevelLimit).text.isNotEmpty() })

            follow().switch!!.isChecked = true
            dialog.requireView().findViewById<View>(R.id.ifBack).performClick()
            fun saved() = BackendStub.state.dispatch("POST", "live/facelink/privacy/get", emptyMap(), JsonObject(),
                mapOf("x-accesstoken" to host.uid)) as Map<*, *>
            assertTrue(TestApp.waitUntil { saved()["myfollow"] == true })
        } finally {
            controller.destroy()
            TestApp.signOut()
        }
    }
}
