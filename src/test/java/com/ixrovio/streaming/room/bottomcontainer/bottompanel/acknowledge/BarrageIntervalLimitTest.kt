/*
 * Drives BarrageIntervalLimit through a real EditText under Robolectric and records each value its
 * callback reports for the typed texts. It then checks that unbinding the watcher ends the
 * reports.
 */
package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

import androidx.appcompat.widget.AppCompatEditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Auto barrage: the typed interval is reported clamped to [min, max]; empty text reports min, unparsable text nothing. */
@RunWith(RobolectricTestRunner::class)
class BarrageIntervalLimitTest {

    @Test
    fun typedIntervalIsClampedAndUnbindStopsReports() {
        val edit = AppCompatEditText(RuntimeEnvironment.getApplication())
        val reported = ArrayList<Int>()
        val limit = BarrageIntervalLimit()
        limit.registerTextWatcher(edit, 1, 99) { reported.add(it) }
        // Five texts give four reports: 25 stays, 0 rises to 1, 150 falls to 99, empty gives 1,
        // and "-" adds nothing.
        listOf("25", "0", "150", "", "-").forEach { edit.setText(it) }
        assertEquals(listOf(25, 1, 99, 1), reported)
        limit.unbindTextWatcher()
        edit.setText("5")
        assertEquals(4, reported.size)
    }
}
