/*
 * Drives DelayInitManager through its agreement gate. With the agreement version at 0,
 * initIfEnabled runs nothing. At 1, the subclass's onModuleEnd hook records each finished module,
 * and a second call must add no names. The backend stub, test application and common module are
 * set up first. The after-hook resets the agreement version, stops Mercury and restores the crash
 * handler, because the modules change shared process state.
 */
package com.ixrovio.helper.container.init

import com.ixrovio.backendstub.BackendStub
import com.ixrovio.userinfo.preference.GeneralPreference
import com.velvatra.commonlib.utils.CommonModule
import com.velvatra.mercury.library.core.Mercury
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The delayed modules wait for the user's agreement; once it is given they all run, in order, and only once. */
@RunWith(RobolectricTestRunner::class)
class DelayInitManagerTest {
    /**
     * Saved because CrashReport, one of the delayed modules, replaces the default handler.
     */
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restore() {
        Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        GeneralPreference.getInstance().setAgreementVersion(0)
        Mercury.stop()
    }

    @Test
    fun delayedModulesRunOnceTheAgreementIsGiven() {
        BackendStub.start()
        val app = TestApp.start()
        CommonModule.init(app, false)
        val ran = mutableListOf<String>()
        val modules = object : DelayInitManager() {
            override fun onModuleEnd(name: String) {
                ran.add(name)
            }
        }

        GeneralPreference.getInstance().setAgreementVersion(0)
        modules.initIfEnabled(app)
        assertEquals(emptyList<String>(), ran)

        GeneralPreference.getInstance().setAgreementVersion(1)
        modules.initIfEnabled(app)
        modules.initIfEnabled(app)
        // Seven names, once each, in this order: a repeat would show the second call ran the
        // modules again.
        assertEquals(listOf("IdleInit", "Mercury", "Logan", "CrashReport", "Tracker", "ShuMei", "Live"), ran)
    }
}
