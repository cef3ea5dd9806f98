package com.ixrovio.live.liveroom.pendantcontainer.redpacket

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.ixrovio.backendstub.BackendState
import com.ixrovio.baselive.im.msg.CRoomRedPacketMessage
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.live.LiveModule
import com.ixrovio.live.LiveTestRoom
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The red packet dialog opens the packet when tapped (its doors slide off), and shows the viewer's share that the backend paid. */
@RunWith(RobolectricTestRunner::class)
class DelayRpDialogTest {

    @Test
    fun tapReceivesAnEvenShare() {
        val room = LiveTestRoom()
        LiveRepository.getInstance().init(liveRoomId = room.roomId)
        LiveModule.initModules()
        val now = System.currentTimeMillis()
        room.state.redPackets["rp7"] = BackendState.RedPacket("rp7", room.roomId, room.anchor.uid, 300, 3, now, now + 60_000)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val info = CRoomRedPacketMessage.RedPacketInfo("rp7", "", "anchor", 0, now + 60_000, 300, 3, 1)
        val dialog = DelayRpDialog.newInstance(room.roomId, false, info, object : DelayRpDialog.IFinishTask {
            override fun onTaskFinish(taskType: Int, value: String) {}
        })
        dialog.show(activity.supportFragmentManager)
        TestApp.waitUntil { dialog.view?.findViewById<View>(R.id.tvTap)?.visibility == View.VISIBLE }
        // The gold button lies under the sender's name (they were drawn at one point).
        val top = { id: Int -> IntArray(2).also { dialog.requireView().findViewById<View>(id).getLocationInWindow(it) }[1] }
        assertTrue(top(R.id.ivGoldBg) > top(R.id.tvName))
        dialog.requireView().findViewById<View>(R.id.ivGoldBg).performClick()
        TestApp.waitUntil { dialog.view?.findViewById<TextView>(R.id.tvReceiveStar) != null }
        val share = dialog.view?.findViewById<TextView>(R.id.tvReceiveStar)?.text?.toString()
        // The doors slide off the opened packet: the top one up, the bottom one down, out of the window.
        val window = dialog.requireDialog().window!!.decorView.height
        val doors = { listOf(top(R.id.ivTopDoor) + dialog.requireView().findViewById<View>(R.id.ivTopDoor).height, top(R.id.ivBottomDoor)) }
        TestApp.waitUntil { doors()[0] <= 0 && doors()[1] >= window }
        val opened = doors()
        dialog.dismiss()
        TestApp.signOut()

        assertEquals(mapOf(room.viewer.uid to 100L), room.state.redPackets.getValue("rp7").received)
        assertEquals("100", share)
        assertTrue(opened.toString(), opened[0] <= 0 && opened[1] >= window)
    }
}
