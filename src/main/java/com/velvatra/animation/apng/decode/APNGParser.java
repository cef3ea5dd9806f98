/*
 * Recognizes an animated PNG by walking its chunks after the 8-byte signature check. It returns
 * true on acTL and false on IDAT, on a negative length or when the bytes run out. The path
 * overload reads the whole file through a FileLoader, passes the bytes to the array check, and
 * turns any failure into false.
 */
package com.velvatra.animation.apng.decode;

import com.velvatra.animation.io.Reader;
import com.velvatra.animation.io.StreamReader;
import com.velvatra.animation.loader.FileLoader;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Tells APNG files apart: a PNG with an acTL chunk before its first IDAT.
 */
public class APNGParser {

    static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};

    static boolean isPng(byte[] file) {
        return file != null && file.length >= 8 && Arrays.equals(Arrays.copyOf(file, 8), PNG_SIGNATURE);
    }

    public static boolean isAPNG(byte[] file) {
        if (!isPng(file)) {
            return false;
        }
        int pos = 8;
        while (pos + 8 <= file.length) {
            // ByteBuffer reads big-endian by default, the byte order PNG chunk lengths use.
            int length = ByteBuffer.wrap(file, pos, 4).getInt();
            String type = new String(file, pos + 4, 4);
            if ("acTL".equals(type)) {
                return true;
            }
            if ("IDAT".equals(type) || length < 0) {
                return false;
            }
            // A chunk is a 4-byte length, a 4-byte type, its data and a 4-byte CRC, hence 12 plus
            // length; for example, the 13-byte IHDR moves pos from 8 to 33.
            pos += 12 + length;
        }
        return false;
    }

    /**
     * Whether the file at path is an APNG; false when it can't be read.
     */
    public static boolean isAPNG(String path) {
        if (path == null) {
            return false;
        }
        Reader reader = null;
        try {
            reader = new FileLoader(path).obtain();
            return isAPNG(StreamReader.readAll(reader));
        } catch (Exception e) {
            return false;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
