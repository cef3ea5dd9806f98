/*
 * Pins two LiveColorHelper rules. parseColor reads only well-formed '#' strings and returns the
 * #A9EBFF default for anything else. getLevelColor maps a user level to one of four hex strings by
 * thresholds, and treats null as a low level.
 */
package com.ixrovio.baselive.im.utils

import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Server colours of chat messages fall back to the default when absent or malformed. */
@RunWith(RobolectricTestRunner::class)
class LiveColorHelperTest {

    @Test
    fun onlyHashColoursAreReadAndTheRestFallBack() {
        val fallback = Color.parseColor("#A9EBFF")
        assertEquals(Color.parseColor("#FF0000"), LiveColorHelper.parseColor("#FF0000"))
        // Color.parseColor itself accepts the name "red", yet the helper falls back, so only
        // '#'-prefixed input is read; "#XYZ" and null fall back too.
        assertEquals(fallback, LiveColorHelper.parseColor("red"))
        assertEquals(fallback, LiveColorHelper.parseColor("#XYZ"))
        assertEquals(fallback, LiveColorHelper.parseColor(null))
    }

    @Test
    fun levelColourStepsAtFortyFiftyAndSeventy() {
        // Each pair brackets a step: 40 is the last level with the default colour, and 71 is the
        // first past seventy.
        assertEquals("#A9EBFF", LiveColorHelper.getLevelColor(40))
        assertEquals("#FFD5B5", LiveColorHelper.getLevelColor(50))
        assertEquals("#FFAED7", LiveColorHelper.getLevelColor(70))
        assertEquals("#F13CFF", LiveColorHelper.getLevelColor(71))
        assertEquals("#A9EBFF", LiveColorHelper.getLevelColor(null))
    }
}
