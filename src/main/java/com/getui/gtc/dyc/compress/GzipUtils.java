/*
 * Compresses a byte array into gzip format entirely in memory, returning null instead of throwing
 * when anything fails.
 */
package com.getui.gtc.dyc.compress;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.getui.gtc.dyc.common.log.DycLog;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    public static byte[] compress(byte[] primData) {
        AppMethodBeat.i(36303);
        byte[] compressedData = null;
        GZIPOutputStream gz = null;
        ByteArrayOutputStream rstBao = null;
        try {
            rstBao = new ByteArrayOutputStream();
            gz = new GZIPOutputStream(rstBao);
            gz.write(primData);
            // finish writes the remaining deflated data and the gzip trailer into rstBao, so it
            // must come before toByteArray or the copied bytes would be an incomplete gzip stream.
            gz.finish();
            compressedData = rstBao.toByteArray();
        } catch (Exception e) {
            // Any failure, including a null primData (write throws NullPointerException), is
            // logged, and the method returns null.
            DycLog.logError(e);
        } finally {
            if (gz != null) {
                try {
                    gz.close();
                } catch (Exception e) {
                    DycLog.logError(e);
                }
            }
            if (rstBao != null) {
                try {
                    rstBao.close();
                } catch (Exception e) {
                    DycLog.logError(e);
                }
            }
            // Kept in finally so the exit trace call pairs with the entry call on every path.
            AppMethodBeat.o(36303);
        }
        return compressedData;
    }
}
