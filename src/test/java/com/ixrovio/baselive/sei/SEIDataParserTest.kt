/*
 * Feeds the same SEI frame twice to one SEIDataParser and expects each section to be decoded into
 * its SEIData type only on the first pass. The parser therefore keeps each section's last text
 * between dispatch calls.
 */
package com.ixrovio.baselive.sei

import com.alibaba.fastjson.JSON
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each SEI section of a stream frame is handed on once per change of its own text. */
@RunWith(RobolectricTestRunner::class)
class SEIDataParserTest {

    @Test
    fun sectionsAreParsedAndUnchangedSectionsNotResent() {
        val got = mutableListOf<SEIData>()
        val parser = SEIDataParser()
        // Each section's value is itself a JSON string nested inside the frame's JSON, so it is
        // decoded twice.
        val frame = """{"link":"{\"state\":1,\"ts\":\"9\"}","shark":"{\"state\":2,\"teeth\":[1,3],\"hasRedpacket\":true}"}"""
        parser.dispatch(2, JSON.parseObject(frame)) { data, _ -> got.add(data) }
        parser.dispatch(2, JSON.parseObject(frame)) { data, _ -> got.add(data) }
        // The two results are the link and shark sections of the first dispatch; the identical
        // repeat adds none.
        assertEquals(2, got.size)
        assertEquals(SEIData.LinkStateData(1, "9"), got[0])
        val shark = got[1] as SEIData.SharkData
        assertEquals(listOf(1, 3), shark.teeth)
        assertEquals(true, shark.hasRedPacket)
    }
}
