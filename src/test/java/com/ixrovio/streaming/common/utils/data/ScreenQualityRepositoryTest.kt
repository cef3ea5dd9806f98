/*
 * Uses the ScreenQualityRepository singleton after the router is initialised. It saves a quality
 * with rate 1500 to the preferences, reads it back, then sets different quality lists and checks
 * what findQualityBelowSaved returns.
 */
package com.ixrovio.streaming.common.utils.data

import com.ixrovio.helper.container.init.YppRouterInit
import com.ixrovio.streaming.data.bean.ScreenQuality
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Stream quality: the saved quality is read back from the preferences, and a weak push offers the first listed quality below it. */
@RunWith(RobolectricTestRunner::class)
class ScreenQualityRepositoryTest {

    /**
     * Only the id (used twice) and the rate vary; every other field is the same fixed value.
     */
    private fun quality(id: Long, rate: String) = ScreenQuality("q$id", id, id, "20", rate, "720", null, null)

    @Test
    fun offersTheFirstListedQualityBelowTheSavedOne() {
        YppRouterInit().init(RuntimeEnvironment.getApplication())
        val repository = ScreenQualityRepository.instance
        repository.saveToPreference(quality(2, "1500"))
        // The list order is 3000, 1000, 800. Two entries are below 1500, and the expected answer
        // is id 1, the first of them in the list.
        repository.qualities = arrayListOf(quality(3, "3000"), quality(1, "1000"), quality(0, "800"))

        assertEquals("1500", repository.savedScreenQuality.rate)
        assertEquals(1L, repository.findQualityBelowSaved()?.id)
        // With only a higher quality listed, there is nothing below the saved one and the result
        // is null.
        repository.qualities = arrayListOf(quality(3, "3000"))
        assertNull(repository.findQualityBelowSaved())
    }
}
