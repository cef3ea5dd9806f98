/*
 * Builds a gift with nested level info and a count-choice list, writes it to bytes with Java
 * object streams, reads it back and compares the fields. The nested checks use equals on fresh
 * deserialized objects, so they pass only if those types compare by value.
 */
package com.ixrovio.lego.bean

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/** A gift with its level info and count choices goes through Java serialization and comes back the same. */
@RunWith(RobolectricTestRunner::class)
class GiftInfoTest {

    @Test
    fun giftWithLevelInfoAndCountsSerializes() {
        val gift = GiftInfo().apply {
            id = "g1"
            giftLevelInfo = GiftLevelInfo(giftUserLevel = 3, giftLevelDiff = 50, giftGradeCount = 200)
            giftNumberConfig = arrayListOf(GiftNumberConfig(10, "十全十美", "", false))
        }
        // Closing the ObjectOutputStream inside use flushes its buffered data before toByteArray
        // reads the bytes.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(gift) } }.toByteArray()
        // readObject returns Any, so the cast fails here if another type comes back.
        val back = ObjectInputStream(ByteArrayInputStream(bytes)).use { it.readObject() } as GiftInfo

        assertEquals("g1", back.id)
        assertEquals(gift.giftLevelInfo, back.giftLevelInfo)
        assertEquals(gift.giftNumberConfig, back.giftNumberConfig)
    }
}
