package com.ixrovio.streaming.room.gamecontainer.avlink.more

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.gson.JsonObject
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.YppRouterInit
import com.ixrovio.streaming.R
import com.velvatra.commonlib.utils.CommonModule
import com.ixrovio.lux.widget.grouplist.SingleListItemView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** S21 link privacy: the host's setting loads into the switches; "followed only" is saved on back. */
@RunWith(RobolectricTestRunner::class)
class AVLinkPrivacyDialogTest {

    private fun idleUntil(done: () -> Boolean) {
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(30)
        }
    }

    @Test
    fun followedOnlySwitchIsSavedOnBack() {
        BackendStub.start()
        CommonModule.init(RuntimeEnvironment.getApplication(), false)
        YppRouterInit().init2(RuntimeEnvironment.getApplication())
        BackendStub.state.login(BackendStub.state.newUser("host", null), null)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = AVLinkPrivacyDialog.newInstance()
        dialog.show(activity.supportFragmentManager, "privacy")
        val follow = { dialog.requireView().findViewById<SingleListItemView>(R.id.swhLimitFollow) }
        idleUntil { dialog.view != null && follow().visibility == View.VISIBLE }

        follow().switch!!.isChecked = true
        dialog.requireView().findViewById<View>(R.id.ifBack).performClick()
        fun saved() = BackendStub.state.dispatch("POST", "live/facelink/privacy/get", emptyMap(), JsonObject(), emptyMap()) as Map<*, *>
        idleUntil { saved()["myfollow"] == true }
        assertEquals(true, saved()["myfollow"])
    }
}
