/*
 * Inflates the popup's layout detached and builds TimeSelectPopupWindow on it with a future start
 * and end. It drives the popup through its views and wheels and collects what onTimeSelected hands
 * back in a local pair. The first test checks the opening texts: DateUtil's am/pm form for the
 * start and its day-period form for the end. It also checks that save returns the range unchanged.
 * The second test moves the start past the end and checks that save still gives an end after the
 * start.
 */
package com.ixrovio.anchorcenter.livevideo

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.ixrovio.anchorcenter.R
import com.ixrovio.anchorcenter.view.WheelView
import com.mivomex.common.util.DateUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/** The replay schedule popup shows the range it opens with and hands it back on save. */
@RunWith(RobolectricTestRunner::class)
class TimeSelectPopupWindowTest {

    @Test
    fun saveHandsBackTheOpeningRangeShownInAmPmForm() {
        val view = LayoutInflater.from(RuntimeEnvironment.getApplication())
            .inflate(R.layout.anchorcenter_dialog_time_select, null)
        // One hour ahead keeps the start in the future, and the end is two hours later. For
        // example, a 15:00 start gives a 17:00 end.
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

    @Test
    fun startMovedPastTheEndPushesTheEndToTheNextDay() {
        val view = LayoutInflater.from(RuntimeEnvironment.getApplication())
            .inflate(R.layout.anchorcenter_dialog_time_select, null)
        val start = System.currentTimeMillis() + 3_600_000L
        // Here the end is only an hour after the start. For example, with start 15:00 and end
        // 16:00, the wheels below are set to 18:00, past the end.
        val end = start + 3_600_000L
        var saved: Pair<Long, Long>? = null
        TimeSelectPopupWindow(start, end, view, object : OnTimePopupWindowListener {
            override fun onTimeSelected(startTime: Long, endTime: Long) {
                saved = startTime to endTime
            }

            override fun onDismiss() {}
        })
        // The start wheels are turned to two hours after the end, and the minute wheel settles.
        val later = Calendar.getInstance().apply { timeInMillis = end + 7_200_000L }
        // Calendar.AM_PM and the 12-hour Calendar.HOUR field, 0 to 11, are used to match the
        // separate am/pm and hour wheels.
        view.findViewById<WheelView<String>>(R.id.wvAmOrPm).setSelectedItemPosition(later[Calendar.AM_PM])
        view.findViewById<WheelView<Int>>(R.id.wvHour).setSelectedItemPosition(later[Calendar.HOUR])
        val minute = view.findViewById<WheelView<Int>>(R.id.wvMinute)
        minute.setSelectedItemPosition(later[Calendar.MINUTE])
        minute.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        minute.onTouchEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_UP, 0f, 0f, 0))
        view.findViewById<View>(R.id.tvSaveTime).performClick()
        // Only the order is checked. With the start pushed past the end, save must hand back an
        // end later than the start, such as one moved to the next day.
        assertTrue(saved!!.second > saved!!.first)
    }
}
