package com.bx.soraka.storage

import android.database.SQLException
import com.bx.soraka.Soraka
import com.ixrovio.helper.container.init.YppRouterInit
import com.velvatra.environment.EnvironmentService
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** A flush that cannot read the stored logs at once retries them a row at a time, and keeps the stored timings. */
@RunWith(RobolectricTestRunner::class)
class DataRunnableTest {

    @Test
    fun logsTooManyToReadAtOnceLeaveTheTimingsStored() {
        val app = RuntimeEnvironment.getApplication()
        YppRouterInit().init(app)
        Soraka.initSoraka(app, "7")
        Soraka.saver.put(DataRunnable.APP_VERSION_KEY_NAME, EnvironmentService.getInstance().envName)
        Soraka.isEnabled = true
        val worker = Executors.newSingleThreadExecutor()
        val db = SorakaRoomDatabase.getDatabase()
        val daoField = db.javaClass.getDeclaredField("_monitorDataDAO").apply { isAccessible = true }
        val dao = db.getMonitorDataDao()
        try {
            worker.submit {
                dao.clearAll()
                dao.insertAll(listOf(MonitorData("Apm", "AppColdLaunch", "AppColdLaunch", 812.0, timestamp = 1L)))
                // Reading every log at once fails (as a table of too many logs does), and their count is due for upload.
                daoField.set(db, object : MonitorDataDAO by dao {
                    override fun getAllLogs(): List<MonitorData> = throw SQLException("too many rows")
                    override fun getLogCount() = Soraka.getCurrentSampleRate() + 1
                })
                DataRunnable(null, forceSaveToLocal = true).run()
                assertEquals(1, dao.getApmCount())
            }.get()
        } finally {
            daoField.set(db, dao)
            Soraka.isEnabled = false
            worker.shutdown()
        }
    }
}
