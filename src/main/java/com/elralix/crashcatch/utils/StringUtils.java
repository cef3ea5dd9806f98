/*
 * Helpers for gzip-compressing a string into bytes and for detecting null or whitespace-only
 * strings.
 */
package com.elralix.crashcatch.utils;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class StringUtils {
    public static byte[] gzipCompress(String data, String charset) {
        AppMethodBeat.i(27421);
        // A null or empty input gives an empty array rather than a gzip stream with no content.
        if (TextUtils.isEmpty(data)) {
            AppMethodBeat.o(27421);
            return new byte[0];
        }
        if (TextUtils.isEmpty(charset)) {
            // A null or empty charset falls back to UTF-8.
            charset = "UTF-8";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] bs;
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(out);
            gzip.write(data.getBytes(charset));
            gzip.flush();
            // The gzip stream must be closed before toByteArray, because closing writes the
            // remaining compressed data and the trailer.
            gzip.close();
            out.close();
            bs = out.toByteArray();
        } catch (Throwable e) {
            e.printStackTrace();
            bs = new byte[0];
        } finally {
            // Repeats the closes for the error path. Closing these streams a second time has no
            // effect.
            try {
                if (out != null) {
                    out.close();
                }
                if (gzip != null) {
                    gzip.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            AppMethodBeat.o(27421);
        }
        return bs;
    }

    /**
     * 判断是否是空字符串
     */
    public static boolean isBlank(String str) {
        AppMethodBeat.i(27422);
        // Null, empty and whitespace-only strings, as judged by Character.isWhitespace, all count
        // as blank.
        if (str == null) {
            AppMethodBeat.o(27422);
            return true;
        }
        int strLen = str.length();
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(str.charAt(i))) {
                AppMethodBeat.o(27422);
                return false;
            }
        }
        AppMethodBeat.o(27422);
        return true;
    }
}
