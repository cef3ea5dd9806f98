/*
 * Converts strings to gzip bytes and back, defaulting to UTF-8. Each function returns null for
 * null or empty input and catches exceptions, printing the stack trace rather than throwing.
 */
package com.velvatra.demeter.utils

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.nio.charset.Charset
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

/**
 * Demeter工具类
 */
object DemeterTools {

    /**
     * Charset used by the Utf8 and ToString wrappers.
     */
    const val CHARSET_NAME: String = "UTF-8"

    @JvmStatic
    fun gzipCompress(strText: String?, charsetName: String?): ByteArray? {
        if (strText == null || strText.isEmpty()) {
            return null
        }

        val out = ByteArrayOutputStream()
        try {
            val gzip = GZIPOutputStream(out)
            val charset = Charset.forName(charsetName!!)
            gzip.write(strText.toByteArray(charset))
            gzip.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return out.toByteArray()
    }

    @JvmStatic
    fun gzipCompressUtf8(strText: String?): ByteArray? {
        return gzipCompress(strText, CHARSET_NAME)
    }

    @JvmStatic
    fun gzipDecompress(data: ByteArray?): ByteArray? {
        if (data == null || data.isEmpty()) {
            return null
        }

        val out = ByteArrayOutputStream()
        val input = ByteArrayInputStream(data)

        try {
            val gzip = GZIPInputStream(input)
            val buf = ByteArray(256)

            var len = gzip.read(buf)
            while (len >= 0) {
                out.write(buf, 0, len)
                len = gzip.read(buf)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return out.toByteArray()
    }

    @JvmStatic
    fun gzipDecompressWithCharset(data: ByteArray?, charsetName: String?): String? {
        if (data == null || data.isEmpty()) {
            return null
        }

        val out = ByteArrayOutputStream()
        val input = ByteArrayInputStream(data)
        try {
            val gzip = GZIPInputStream(input)
            val buf = ByteArray(256)

            var len = gzip.read(buf)
            while (len >= 0) {
                out.write(buf, 0, len)
                len = gzip.read(buf)
            }

            return out.toString(charsetName)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    @JvmStatic
    fun gzipDecompressToString(data: ByteArray?): String? {
        return gzipDecompressWithCharset(data, CHARSET_NAME)
    }

}
