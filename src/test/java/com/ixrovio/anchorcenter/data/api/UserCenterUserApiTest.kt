package com.ixrovio.anchorcenter.data.api

import android.os.Looper
import com.ixrovio.backendstub.BackendStub
import io.reactivex.Flowable
import io.reactivex.subscribers.TestSubscriber
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A5: the host turns one highlight-sync switch on, and the switches read back show it alone on. */
@RunWith(RobolectricTestRunner::class)
class UserCenterUserApiTest {

    private fun <T> await(flowable: Flowable<T>): TestSubscriber<T> {
        val subscriber = flowable.test()
        repeat(100) {
            if (subscriber.isTerminated) return subscriber
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return subscriber
    }

    @Test
    fun highlightSwitchIsStoredPerApp() {
        BackendStub.start()
        val state = BackendStub.state
        state.login(state.newUser("host", null), null)

        await(UserCenterUserApi.setSyncOpen(true, 2)).assertNoErrors()
        val info = await(UserCenterUserApi.getHighLightInfo()).values().single()

        assertTrue(info.open)
        assertEquals(mapOf(1 to false, 2 to true), info.list.associate { it.syncAppType to it.open })
    }
}
