/*
 * Gzip-compresses a string and returns the compressed bytes as ISO-8859-1 text, one char for each
 * byte.
 */
package com.ixrovio.streaming.common.tools

import com.bx.soraka.trace.core.AppMethodBeat
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPOutputStream

class StringUtils {
    companion object {
        init {
            AppMethodBeat.i(31451)
            AppMethodBeat.o(31451)
        }

        /**
         * 　　* 字符串的压缩
         * 　　*
         * 　　* @param str
         * 　　*            待压缩的字符串
         * 　　* @return 返回压缩后的字符串
         * 　　* @throws IOException
         * 　　
         */
         @Throws(IOException::class)
         fun gzipCompress(str: String): String {
            AppMethodBeat.i(31449)
            // An empty string is returned as is, with no gzip header.
            if (str.isEmpty()) {
                AppMethodBeat.o(31449)
                return str
            }
            val out = ByteArrayOutputStream()
            val gzip = GZIPOutputStream(out)
            // Kotlin's toByteArray encodes as UTF-8.
            gzip.write(str.toByteArray())
            // Closing writes the gzip trailer, so it must happen before the bytes are read.
            gzip.close()
            // ISO-8859-1 maps each byte 0–255 to exactly one char, so encoding the result with the
            // same charset gives back the compressed bytes.
            val result = out.toString(StandardCharsets.ISO_8859_1.name())
            AppMethodBeat.o(31449)
            return result
        }
    }
}
