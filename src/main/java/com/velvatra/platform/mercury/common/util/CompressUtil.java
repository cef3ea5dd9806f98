/*
 * Compresses and decompresses byte arrays in zlib format with the JDK deflater streams; the
 * decoder calls inflate on bodies marked by a compress header.
 */
package com.velvatra.platform.mercury.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

public class CompressUtil {
    public static byte[] deflate(byte[] deflatedBytes) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(deflatedBytes.length);
        DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream);
        deflaterOutputStream.write(deflatedBytes);
        // close finishes the deflate stream and writes the final block; reading the array before
        // it would give incomplete output.
        deflaterOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] inflate(byte[] inflatedBytes) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(inflatedBytes.length);
        InflaterOutputStream inflaterOutputStream = new InflaterOutputStream(byteArrayOutputStream);
        inflaterOutputStream.write(inflatedBytes);
        // Closing flushes the remaining inflated bytes; the output buffer starts at the input size
        // and grows as needed.
        inflaterOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }
}
