/*
 * Hashes the UTF-8 bytes of a string with MessageDigest and writes the 16-byte digest as hex;
 * getMD5 only forwards to encode.
 */
package com.mivomex.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string as 32 lowercase hex digits.
 */
public class MD5 {

    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask turns a negative byte into 0..255, so -1 prints as ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getMD5(String text) {
        return encode(text);
    }
}
