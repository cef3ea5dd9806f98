/*
 * Inserts one timing row and one log row through the DAO. It checks that they come back through
 * separate queries, that the count covers both, and that deleting the timings leaves the log.
 */
package com.bx.soraka.storage

import org.robolectric.RuntimeEnvironment
import com.bx.soraka.Soraka
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.Executors

/** Stored steps come back split into timings (no level) and logs, and leave once uploaded. */
@RunWith(RobolectricTestRunner::class)
class SorakaRoomDatabaseTest {

    @Test
    fun timingsAndLogsAreServedApartAndDeletedById() {
        Soraka.initSoraka(RuntimeEnvironment.getApplication(), "7")
        val worker = Executors.newSingleThreadExecutor()
        // The queries run on a single worker thread, and get() rethrows any assertion failure from
        // it, so that failure still fails the test.
        worker.submit {
            val dao = SorakaRoomDatabase.getDatabase().getMonitorDataDao()
            // Only the second row has a level, which the class comment ties to the log queries.
            // The first row, with no level, is a timing, and its ext map must survive storage.
            dao.insertAll(listOf(
                MonitorData("Apm", "AppColdLaunch", "AppColdLaunch", 812.0, timestamp = 1L),
                MonitorData("Log", "Room", "enter", level = "E", reason = "timeout", ext = mapOf("k" to "v"))
            ))
            val timings = dao.getAllPending()
            val logs = dao.getAllLogs()
            assertEquals(listOf("AppColdLaunch"), timings.map { it.eventName })
            assertEquals(812.0, timings[0].duration, 0.0)
            assertEquals("v", logs.single().ext!!["k"])
            assertEquals(2, dao.getCount())

            // deleteAll gets the rows read back, ids included, so only the timing row goes and the
            // log count stays 1.
            dao.deleteAll(timings)
            assertEquals(0, dao.getApmCount())
            assertEquals(1, dao.getLogCount())
        }.get()
        worker.shutdown()
    }
}
