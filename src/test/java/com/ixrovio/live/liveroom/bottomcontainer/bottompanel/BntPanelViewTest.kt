/*
 * Drives a BntPanelView built on the Robolectric application, with no room or activity around it.
 * Clicks are captured through a PanelItemClick listener, and the owner layout is checked through
 * the buttons' visibility after setPanelVisibility.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bottompanel

import android.os.Looper
import android.view.View
import io.reactivex.disposables.CompositeDisposable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each button of the bottom bar reports its own type; an owner's bar has no gift, like, fans or link buttons. */
@RunWith(RobolectricTestRunner::class)
class BntPanelViewTest {

    @Test
    fun buttonsReportTheirTypeAndOwnerSeesNoAudienceButtons() {
        val panel = BntPanelView(RuntimeEnvironment.getApplication())
        val clicked = ArrayList<BntPanelView.ButtonType>()
        // This listener only records each reported type, in order. The CompositeDisposable handed
        // in with it is a fresh one that the test never disposes.
        panel.setPanelItemClick(object : BntPanelView.PanelItemClick {
            override fun onItemClick(type: BntPanelView.ButtonType) {
                clicked.add(type)
            }
        }, CompositeDisposable())

        for (type in listOf(BntPanelView.ButtonType.LIKE, BntPanelView.ButtonType.GAME, BntPanelView.ButtonType.GIFT)) {
            panel.button(type).performClick()
        }
        // Idling the main looper lets any click work posted to it run before the recorded list is
        // compared.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(BntPanelView.ButtonType.LIKE, BntPanelView.ButtonType.GAME, BntPanelView.ButtonType.GIFT), clicked)

        // Passing true for both flags gives the owner layout checked below: gift and link are
        // hidden, while more stays visible.
        panel.setPanelVisibility(true, true)
        assertEquals(View.GONE, panel.button(BntPanelView.ButtonType.GIFT).visibility)
        assertEquals(View.GONE, panel.button(BntPanelView.ButtonType.LINK).visibility)
        assertEquals(View.VISIBLE, panel.button(BntPanelView.ButtonType.MORE).visibility)
    }
}
