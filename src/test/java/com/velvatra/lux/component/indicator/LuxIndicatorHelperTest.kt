/*
 * Wraps a Recorder in a LuxIndicatorHelper; the Recorder is a LuxIndicator that logs the position
 * each callback receives. The test feeds the helper positions and advances the main looper one
 * second so that delayed work the helper posted runs. Assertions read those logs and the helper's
 * isForward flag.
 */
package com.velvatra.lux.component.indicator

import com.velvatra.lux.component.tab.NavigatorHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The page indicators follow page changes: selected page, settling state, and wrap-around from the last page. */
@RunWith(RobolectricTestRunner::class)
class LuxIndicatorHelperTest {

    private class Recorder(override val count: Int) : LuxIndicator {
        val selected = mutableListOf<Int>()
        val states = mutableListOf<Int>()
        val scrolled = mutableListOf<Int>()
        /**
         * Only the position is kept, since the tests check just that it stays in range.
         */
        override fun onIndicatorScroll(position: Int, count: Int, fraction: Float, forward: Boolean) {
            scrolled.add(position)
        }
        override fun onPageSelected(position: Int) {
            selected.add(position)
        }
        override fun onPageScrollStateChanged(state: Int) {
            states.add(state)
        }
    }

    @Test
    fun selectingAPageSettlesAndScrollsForward() {
        val indicator = Recorder(5)
        val helper = LuxIndicatorHelper(indicator)
        helper.setPosition(2)
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertEquals(listOf(2), indicator.selected)
        assertEquals(NavigatorHelper.SCROLL_STATE_SETTLING, indicator.states.first())
        assertTrue(helper.isForward)
        // With 5 pages, every scrolled position must lie in 0..4.
        assertTrue(indicator.scrolled.all { it in 0..4 })
    }

    @Test
    fun samePageIsIgnoredAndLastToFirstWrapsForward() {
        val indicator = Recorder(3)
        val helper = LuxIndicatorHelper(indicator)
        helper.setPosition(0)
        // Page 0 is where the helper starts, so setting it selects nothing.
        assertTrue(indicator.selected.isEmpty())
        helper.setPosition(2)
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS)
        // Going from 0 to 2 of 3 pages is not forward, while going from 2 to 0 below is.
        assertFalse(helper.isForward)
        helper.setPosition(0)
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS)
        assertTrue(helper.isForward)
        // Both moves are selected in order; the ignored first call left no entry.
        assertEquals(listOf(2, 0), indicator.selected)
        assertTrue(indicator.scrolled.all { it in 0..2 })
    }
}
