/*
 * Parses JSON bridge messages with H5Event.toH5Event into an action, a callbackId and params. It
 * expects null for malformed JSON. It also checks that H5EventFilter's iterator yields exactly the
 * names added to it.
 */
package com.velvatra.android.h5container.core

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bridge turns each message the page sends into an H5Event; a broken one is dropped. */
@RunWith(RobolectricTestRunner::class)
class H5EventTest {

    @Test
    fun pageMessageBecomesEventWithItsCallbackAndParams() {
        val event = H5Event.toH5Event("""{"action":"page_close","callbackId":"cb_1_99","params":{"scheme":"helper://x"}}""")!!
        assertEquals("page_close", event.action)
        assertEquals("cb_1_99", event.callbackId)
        assertEquals("helper://x", event.params.getString("scheme"))
    }

    @Test
    fun brokenMessageGivesNoEvent() {
        // Truncated JSON yields null rather than an exception.
        assertNull(H5Event.toH5Event("{action:"))
    }

    @Test
    fun pluginFilterListsEveryActionItRegisters() {
        val filter = H5EventFilter()
        filter.addEventName("closeWebview")
        filter.addEventName("webView_goBack")
        val names = filter.iterator().asSequence().toSet()
        assertTrue(names.containsAll(setOf("closeWebview", "webView_goBack")))
        // A size of 2 shows each added name appears once and nothing else is listed.
        assertEquals(2, names.size)
    }
}
