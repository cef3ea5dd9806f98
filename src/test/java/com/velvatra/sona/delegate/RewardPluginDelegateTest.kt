package com.velvatra.sona.delegate

import android.os.Looper
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.connection.ConnectionMessage
import com.velvatra.sona.component.connection.MessageGroupEnum
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.observer.RewardObserver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** X2: rewards reach the observer only from reward-group messages of an active room. */
@RunWith(RobolectricTestRunner::class)
class RewardPluginDelegateTest {

    @Test
    fun onlyRewardMessagesOfAnActiveRoomReachTheObserverAndAnInactiveRoomRefusesToSend() {
        val driver = RoomDriver()
        val delegate = RewardPluginDelegate(driver)
        val seen = mutableListOf<String>()
        delegate.setObserver(object : RewardObserver {
            override fun onReward(reward: String) { seen += reward }
        })

        driver.setRoomState(true, true)
        delegate.dispatchMessage(ComponentMessage.CONNECT_REV_MESSAGE, ConnectionMessage(MessageGroupEnum.BASIC, "chat"))
        delegate.dispatchMessage(ComponentMessage.CONNECT_REV_MESSAGE, ConnectionMessage(MessageGroupEnum.REWARD, "gift"))
        driver.setRoomState(true, false)
        delegate.dispatchMessage(ComponentMessage.CONNECT_REV_MESSAGE, ConnectionMessage(MessageGroupEnum.REWARD, "late"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("gift"), seen)

        var status = -1
        delegate.reward("g1", 1, 1, listOf("u1"), false, "") { code, _ -> status = code }
        assertEquals(50001, status)
    }
}
