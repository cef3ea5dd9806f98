/*
 * Provides md5Hex, which hashes a string's bytes with MessageDigest MD5 and returns the digest as
 * 32 lowercase hex characters. Null or empty input, or a platform without MD5, yields an empty
 * string instead.
 */
package com.ixrovio.live.liveroom.giftcontainer.monitor;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {

    /**
     * MD5加密
     */

    public static String md5Hex(String string) {
        AppMethodBeat.i(13719);
        if (TextUtils.isEmpty(string)) {
            AppMethodBeat.o(13719);
            return "";
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            byte[] bs = md5.digest(string.getBytes());
            StringBuilder sb = new StringBuilder(40);
            for (byte x : bs) {
                // Masking with 0xff stops sign extension, so byte -1 gives "ff", not "ffffffff". A
                // value below 0x10 has a single hex digit and gets a leading 0, so 0x0a becomes
                // "0a" and each byte always takes two characters.
                if ((x & 0xff) >> 4 == 0) {
                    sb.append("0").append(Integer.toHexString(x & 0xff));
                } else {
                    sb.append(Integer.toHexString(x & 0xff));
                }
            }
            String r = sb.toString();
            AppMethodBeat.o(13719);
            return r;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            AppMethodBeat.o(13719);
            return "";
        }
    }
}
