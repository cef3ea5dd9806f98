/*
 * Round-trips a repetitive JSON body through LibZ, checking that compression shrinks it and that
 * the packed bytes survive being carried as an ISO-8859-1 string.
 */
package com.ixrovio.compress.libz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class LibZTest {

    /** The anchor's SEI text survives compression and the ISO-8859-1 string trip both sides make. */
    @Test
    public void compressedSeiBodyInflatesBackThroughIso88591() {
        StringBuilder json = new StringBuilder("{\"list\":[");
        // Sixty near-identical entries with non-ASCII text make the body both compressible and
        // multi-byte in UTF-8.
        for (int i = 0; i < 60; i++) {
            json.append("{\"uid\":\"").append(i).append("\",\"v\":\"音量\"},");
        }
        json.append("{}]}");
        byte[] packed = LibZ.compress(json.toString());
        assertTrue(packed.length < json.toString().getBytes(StandardCharsets.UTF_8).length);
        // ISO-8859-1 maps each byte to one char and back, so this string trip loses nothing.
        String carried = new String(packed, StandardCharsets.ISO_8859_1);
        assertEquals(json.toString(), LibZ.uncompress(carried.getBytes(StandardCharsets.ISO_8859_1)));
    }
}
