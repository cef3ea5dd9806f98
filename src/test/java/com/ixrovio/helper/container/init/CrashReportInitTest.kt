/*
 * Checks that CrashReportInit chains onto whatever default uncaught-exception handler is already
 * set: a recording handler is installed first, the router and crash-report inits run, and a crash
 * fed to the new default handler must reach the recording one and leave a crash begin date stored.
 */
package com.ixrovio.helper.container.init

import org.robolectric.RuntimeEnvironment
import com.ixrovio.helper.common.utils.HelperUtilsPreference
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Crash-report init installs a crash handler that marks the crash day for the log upload and hands the crash on. */
@RunWith(RobolectricTestRunner::class)
class CrashReportInitTest {
    /**
     * The process-wide handler from before the test, kept so restore can put it back.
     */
    private val original = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(original)
    }

    @Test
    fun crashMarksTheDayAndReachesThePreviousHandler() {
        var handedOn: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
        YppRouterInit().init(RuntimeEnvironment.getApplication())
        CrashReportInit().init(RuntimeEnvironment.getApplication())

        val crash = IllegalStateException("boom")
        // The handler is called directly rather than by throwing, so the test thread keeps
        // running.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)

        assertSame(crash, handedOn)
        assertNotNull(HelperUtilsPreference.instance.getCrashBeginDate())
    }
}
