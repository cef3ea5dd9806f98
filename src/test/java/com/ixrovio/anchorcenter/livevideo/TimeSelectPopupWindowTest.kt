package com.ixrovio.anchorcenter.livevideo

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.ixrovio.anchorcenter.R
import com.mivomex.common.util.DateUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A2: the replay schedule popup shows the range it opens with and hands it back on save. */
@RunWith(RobolectricTestRunner::class)
class TimeSelectPopupWindowTest {

    @Test
    fun saveHandsBackTheOpeningRangeShownInAmPmForm() {
        val view = LayoutInflater.from(RuntimeEnvironment.getApplication())
            .inflate(R.layout.anchorcenter_dialog_time_select, null)
        val start = System.currentTimeMillis() + 3_600_000L
        val end = start + 7_200_000L
        var saved: Pair<Long, Long>? = null
        TimeSelectPopupWindow(start, end, view, object : OnTimePopupWindowListener {
            override fun onTimeSelected(startTime: Long, endTime: Long) {
                saved = startTime to endTime
            }

            override fun onDismiss() {}
        })
        assertEquals(DateUtil.formatAmPmTime(start, false), view.findViewById<TextView>(R.id.tvStartTime).text.toString())
        assertEquals(DateUtil.formatDayPeriodTime(end), view.findViewById<TextView>(R.id.tvEndTime).text.toString())
        view.findViewById<View>(R.id.tvSaveTime).performClick()
        assertEquals(start to end, saved)
    }
}
