/*
 * roundTrip writes a GuessResultInfo into a fresh Parcel, rewinds it, and reads a new instance
 * back. The parcel is recycled in a finally block. The test checks three cases: results keep their
 * order, an empty list stays empty, and null stays null.
 */
package com.ixrovio.live.liveroom.pendantcontainer.guess

import android.os.Parcel
import com.ixrovio.baselive.im.msg.GuessResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The guess result dialog gets its results through GuessResultInfo's parcel form. */
@RunWith(RobolectricTestRunner::class)
class GuessResultInfoTest {

    private fun roundTrip(info: GuessResultInfo): GuessResultInfo {
        val parcel = Parcel.obtain()
        try {
            info.writeToParcel(parcel, 0)
            // Writing leaves the position at the end of the data, so without this rewind
            // createFromParcel would start reading after the data.
            parcel.setDataPosition(0)
            return GuessResultInfo.createFromParcel(parcel)
        } finally {
            parcel.recycle()
        }
    }

    @Test
    fun resultsComeBackInOrderAndNoListStaysApartFromAnEmptyOne() {
        val results = listOf(GuessResult("A", "won", "20"), GuessResult("B", "lost", "0"))
        assertEquals(results, roundTrip(GuessResultInfo(results)).guessList)
        assertEquals(emptyList<GuessResult>(), roundTrip(GuessResultInfo(emptyList())).guessList)
        // A null list must come back as null, not as an empty list.
        assertNull(roundTrip(GuessResultInfo(null)).guessList)
    }
}
