/*
 * Starts the backend stub and the router, then looks up IConfigService through ARouter. It waits
 * on the main looper until the config has loaded, reads keys through the typed getters, and checks
 * that the loaded value was also written to GeneralPreference.
 */
package com.ixrovio.helper.service

import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.backendstub.BackendStub
import com.ixrovio.helper.container.init.TestApp
import com.ixrovio.helper.container.init.YppRouterInit
import com.ixrovio.userinfo.preference.GeneralPreference
import com.velvatra.configservice.IConfigService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HelperConfigServiceTest {

    /** The config provider, found by its interface, loads the app config from the backend and caches it; unknown keys give the default. */
    @Test
    fun configProviderLoadsAndCachesTheAppConfig() {
        BackendStub.start()
        YppRouterInit().init(RuntimeEnvironment.getApplication())
        val config = ARouter.getInstance().navigation(IConfigService::class.java)
        assertTrue(config is HelperConfigService)

        // getConfig stays null until the backend's answer is handled; waitUntil idles the main
        // looper so that handling can run.
        TestApp.waitUntil { config.getConfig() != null }
        // Only the ending is compared, so the check holds whatever host the backend stub serves
        // from.
        assertTrue(config.getString("xxqReportUrl", "").endsWith("h5/report"))
        // The default is true, so a false result shows the loaded value was read rather than the
        // fallback.
        assertFalse(config.getBoolean("simLoginSwitch", true))
        // An absent key returns the caller's default, here 5.
        assertEquals(5, config.getInt("missingKey", 5))
        assertFalse(GeneralPreference.getInstance().appConfig.simLoginSwitch)
    }
}
