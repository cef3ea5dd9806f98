/*
 * Signs a new host in and turns on the sync switch for app type 2 through the API. It then reads
 * the highlight info back and expects the overall flag on, type 1 off and type 2 on. associate
 * keys the list by syncAppType, so a duplicated type would keep only its last entry.
 */
package com.ixrovio.anchorcenter.data.api

import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.TestApp.await
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The host turns one highlight-sync switch on, and the switches read back show it alone on. */
@RunWith(RobolectricTestRunner::class)
class UserCenterUserApiTest {

    @After
    fun signOut() = TestApp.signOut()

    @Test
    fun highlightSwitchIsStoredPerApp() {
        TestApp.signInNew("host")

        await(UserCenterUserApi.setSyncOpen(true, 2)).assertNoErrors()
        val info = await(UserCenterUserApi.getHighLightInfo()).values().single()

        assertTrue(info.open)
        assertEquals(mapOf(1 to false, 2 to true), info.list.associate { it.syncAppType to it.open })
    }
}
