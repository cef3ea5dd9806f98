/*
 * Compresses byte arrays with zlib deflate and inflates them back. It also decodes messages that
 * arrive as Base64 text wrapping zlib-compressed bytes. decodeMessage chains Base64 decoding into
 * decompress, so bad Base64 and bad compressed data both surface as IllegalArgumentException.
 */
package com.velvatra.sona.util;

import android.util.Base64;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

public class MessageParseUtil {

    public static byte[] compress(byte[] input) {
        AppMethodBeat.i(5913);
        byte[] compressedBytes;
        ByteArrayOutputStream output = new ByteArrayOutputStream(input.length);
        DeflaterOutputStream deflater = new DeflaterOutputStream(output);

        try {
            deflater.write(input);
            // Closing before reading the output is required. close finishes the deflate stream and
            // writes its trailer, and without that trailer the bytes could not be inflated.
            deflater.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        compressedBytes = output.toByteArray();
        AppMethodBeat.o(5913);
        return compressedBytes;
    }


    /**
     * Inverse of compress. Corrupt or truncated input throws an IllegalArgumentException.
     */
    public static byte[] decompress(byte[] compressedBytes) {
        AppMethodBeat.i(5915);
        byte[] decompressedBytes;
        ByteArrayOutputStream output = new ByteArrayOutputStream(compressedBytes.length);
        Inflater inf = new Inflater();
        InflaterOutputStream inflater = new InflaterOutputStream(output, inf);

        try {
            inflater.write(compressedBytes);
            inflater.close();
            if (!inf.finished()) {
                throw new IOException("Incomplete zlib stream");
            }
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        } finally {
            // An Inflater passed in by the caller is not ended by the stream's close, so ending it
            // here releases its native memory on success and on failure.
            inf.end();
        }

        decompressedBytes = output.toByteArray();
        AppMethodBeat.o(5915);
        return decompressedBytes;
    }

    public static String decodeMessage(String message) {
        AppMethodBeat.i(5916);
        byte[] base64Data = Base64.decode(message.getBytes(), Base64.DEFAULT);
        // The bytes become a String using the platform default charset.
        String data = new String(decompress(base64Data));
        AppMethodBeat.o(5916);
        return data;
    }
}
