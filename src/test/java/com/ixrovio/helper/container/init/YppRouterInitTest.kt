package com.ixrovio.helper.container.init

import com.alibaba.android.arouter.launcher.ARouter
import com.ixrovio.helper.service.HelperEnvironmentService
import com.velvatra.environment.IEnvironmentService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class YppRouterInitTest {

    /** The router module registers the generated tables, so a provider is found by its interface. */
    @Test
    fun providersAreFoundByInterfaceAfterRouterInit() {
        YppRouterInit().init(RuntimeEnvironment.getApplication())

        assertTrue(ARouter.getInstance().navigation(IEnvironmentService::class.java) is HelperEnvironmentService)
    }
}
