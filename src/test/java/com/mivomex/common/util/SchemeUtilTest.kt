package com.mivomex.common.util

import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The deep-link dispatch reads the live room id and flags out of scheme URIs through SchemeUtil. */
@RunWith(RobolectricTestRunner::class)
class SchemeUtilTest {

    @Test
    fun readsTheLiveRoomIdOfAPluginUriAndEmptyForWhatIsAbsent() {
        val uri = Uri.parse("helper://plugin/LivePlugin?liveRoomId=8801&hideFloat=0&fromPush=TRUE")
        assertEquals("8801", SchemeUtil.getQueryParam(uri, "liveRoomId"))
        assertEquals("", SchemeUtil.getQueryParam(uri, "anchorUid"))
        assertEquals("", SchemeUtil.getQueryParam(null, "liveRoomId"))
        assertEquals("", SchemeUtil.getQueryParam(uri, ""))
    }

    @Test
    fun booleanFlagsFollowAndroidsRuleAndAbsentIsFalse() {
        val uri = Uri.parse("helper://plugin/LivePlugin?hideFloat=0&fromPush=TRUE")
        // hideFloat=0 reads false, while fromPush=TRUE reads true regardless of its case.
        assertFalse(SchemeUtil.getBooleanQueryParam(uri, "hideFloat"))
        assertTrue(SchemeUtil.getBooleanQueryParam(uri, "fromPush"))
        assertFalse(SchemeUtil.getBooleanQueryParam(uri, "missing"))
    }
}
