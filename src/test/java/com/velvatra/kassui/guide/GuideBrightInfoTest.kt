/*
 * Adds the same GuideBrightRect to a GuideBrightInfo twice and checks that the second call leaves
 * brightRect as the first call left it.
 */
package com.velvatra.kassui.guide

import android.graphics.RectF
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuideBrightInfoTest {

    @Test
    fun aSecondComponentForTheSameRectKeepsItsPaddedArea() {
        val rect = GuideBrightRect().apply {
            brightRect = RectF(100f, 100f, 200f, 200f)
            brightPadding = 10
        }
        val info = GuideBrightInfo()
        info.putBrightComponent(rect, null)
        // A copy, so any later in-place change to brightRect shows up in the comparison.
        val padded = RectF(rect.brightRect)
        info.putBrightComponent(rect, null)

        assertEquals(padded, rect.brightRect)
    }
}
