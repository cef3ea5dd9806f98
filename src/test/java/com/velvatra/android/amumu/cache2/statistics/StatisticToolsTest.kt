package com.velvatra.android.amumu.cache2.statistics

import com.ixrovio.helper.container.init.TestApp
import com.velvatra.android.amumu.cache2.CacheManager
import com.velvatra.environment.EnvironmentService
import com.velvatra.environment.IEnvironmentService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The cache size reports run at most once a day. */
@RunWith(RobolectricTestRunner::class)
class StatisticToolsTest {

    @Test
    fun reportStoresItsTimeSoTheSameDayIsNotDueAgain() {
        val app = TestApp.start()
        // The cache reads the environment's application, which the sandbox's first test set: point it at this test's.
        val environment = EnvironmentService::class.java.getDeclaredField("delegate").apply { isAccessible = true }
            .get(EnvironmentService.getInstance()) as IEnvironmentService
        val before = environment.context
        environment.init(app)
        val store = CacheManager.getInstance().getService(0, "AmumuCache")
        store.putValue("amumu_last_report_time", 0L)
        val start = System.currentTimeMillis()

        StatisticTools.reportIfDue()
        val stored = store.getValue("amumu_last_report_time", 0L)
        store.putValue("amumu_last_report_time", 0L)
        before?.let { environment.init(it) }

        assertTrue("stored $stored, reported at $start or later", stored >= start)
    }
}
