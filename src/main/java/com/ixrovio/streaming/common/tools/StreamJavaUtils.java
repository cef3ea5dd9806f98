/*
 * Static helpers for a lowercase hex MD5 digest of a string's UTF-8 bytes and for a loudness
 * figure from 16-bit PCM audio, given either as shorts or as little-endian byte pairs. Both
 * loudness overloads take the mean absolute sample value, add 1, apply 10·log10 and divide by
 * REFERENCE_LEVEL.
 */
package com.ixrovio.streaming.common.tools;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StreamJavaUtils {


    /**
     * Shared divisor for both getDecibelLevel overloads, so changing it rescales every loudness
     * result.
     */
    private static double REFERENCE_LEVEL = 39.11730073691797;

    /**
     * 计算md5字符串
     *
     * @param content 需要计算的md5值
     * @return 计算得到的md5字符串
     */
    public static String md5Hex(String content) {
        AppMethodBeat.i(30287);
        // Null or empty content returns "" without hashing.
        if (TextUtils.isEmpty(content)) {
            AppMethodBeat.o(30287);
            return "";
        }
        String ret1;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] thedigest = messageDigest.digest(content.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : thedigest) {
                // b & 0xff turns the signed byte into 0..255, so -1 becomes "ff"; single digits
                // are padded (10 gives "a", then "0a"), so each of the 16 digest bytes adds
                // exactly two characters.
                String n = Integer.toHexString(b & 0xff);
                if (n.length() == 1) {
                    n = "0" + n;
                }
                sb.append(n);
            }
            ret1 = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            AppMethodBeat.o(30287);
            return "";
        }
        AppMethodBeat.o(30287);
        return ret1;
    }

    /**
     * 分贝计算
     */
    public static double getDecibelLevel(short[] audioData) {
        AppMethodBeat.i(30288);
        if (audioData == null || audioData.length == 0) {
            AppMethodBeat.o(30288);
            return 0;
        }
        double sum = 0f;
        for (short item : audioData) {
            // The short is widened to int before Math.abs, so -32768 gives 32768 and cannot
            // overflow.
            sum += Math.abs(item);
        }
        // Adding 1 keeps log10 at or above zero, so all-zero input gives 0; a mean of 99 gives
        // 10·log10(100) = 20 before division.
        double amplitude = (sum / audioData.length) + 1;
        double db = 10 * Math.log10(amplitude) / REFERENCE_LEVEL;
        AppMethodBeat.o(30288);
        return db;
    }

    /**
     * 16位小端PCM数据的分贝计算
     */
    public static double getDecibelLevel(byte[] buffer) {
        AppMethodBeat.i(30289);
        if (buffer == null || buffer.length == 0) {
            AppMethodBeat.o(30289);
            return 0;
        }
        double sum = 0;
        // The buffer length is expected to be even; with an odd length, buffer[i + 1] on the last
        // byte throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < buffer.length; i += 2) {
            // The low byte comes first: bytes 0x34, 0x12 give 0x1234 = 4660.
            int curSample = (0xff & buffer[i]) + ((0xff & buffer[i + 1]) << 8);
            // Values of 32768 and up are negative samples in two's complement, mapped to a
            // magnitude: 0xFFFF gives 0 and 0x8000 gives 32767.
            if (curSample >= 32768) {
                curSample = 65535 - curSample;
            }
            sum += Math.abs(curSample);
        }
        // Integer division buffer.length / 2 is the sample count.
        double amplitude = sum / (buffer.length / 2) + 1;
        double db = 10 * Math.log10(amplitude) / REFERENCE_LEVEL;
        AppMethodBeat.o(30289);
        return db;
    }

}
