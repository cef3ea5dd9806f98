/*
 * Static helpers for files and images: saving a bitmap as PNG and handing it to the album,
 * converting between Base64 and bitmaps or files, creating files with their parent directories,
 * and MD5 hashing of strings or files into lowercase hex. Most methods catch their own I/O errors,
 * print the stack trace and return null, false or an empty string instead of throwing. createFile
 * relies on ensureDirectory, and fileMd5 chains getFileMd5Bytes into bytesToHex.
 */
package com.velvatra.android.h5container.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import android.util.Base64
import android.widget.Toast
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.android.amumu.cache2.album.AlbumUtils
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.security.DigestInputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object FileUtils {

    /**
     * Lowercase hex digits indexed by a nibble value from 0 to 15, read by bytesToHex.
     */
    private val HEX_DIGITS = charArrayOf('0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f')

    /**
     * Writes the bitmap as PNG and shows a toast for success or failure. A null bitmap still
     * creates or truncates the file and reports success. PNG is lossless, so Android ignores
     * quality here.
     */
    fun saveBitmap(context: Context?, path: String, bitmap: Bitmap?, quality: Int) {
        AppMethodBeat.i(7909)
        val file = File(path)
        try {
            FileOutputStream(file).use { fileOutputStream ->
                bitmap?.compress(Bitmap.CompressFormat.PNG, quality, fileOutputStream)
                fileOutputStream.flush()
            }
            Toast.makeText(context, "保存成功", Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "保存失败", Toast.LENGTH_SHORT).show()
        }
        // Sits after the try/catch, so the file is passed to AlbumUtils even when writing it
        // failed.
        AlbumUtils.saveImageFromCurrentActivity(file)
        AppMethodBeat.o(7909)
    }

    /**
     * Removes the exact PNG data-URL prefix, decodes the rest with Base64.DEFAULT and builds a
     * bitmap. Returns null when Base64 decoding throws or BitmapFactory cannot decode the bytes.
     */
    fun decodeBase64Bitmap(base64Data: String): Bitmap? {
        AppMethodBeat.i(7912)
        var bitmap: Bitmap? = null
        try {
            val imgData = base64Data.replace("data:image/png;base64,", "")
            val decodedString = Base64.decode(imgData, Base64.DEFAULT)
            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString?.size ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        AppMethodBeat.o(7912)
        return bitmap
    }

    /**
     * Encodes the bitmap as JPEG at quality 100 and returns Base64.DEFAULT text, which wraps lines
     * every 76 characters. The bitmap is recycled in finally, so callers must not use it
     * afterwards. Null input returns null.
     */
    fun bitmapToBase64(bitmap: Bitmap?): String? {
        AppMethodBeat.i(7916)
        if (bitmap == null) {
            AppMethodBeat.o(7916)
            return null
        }
        var result: String? = null
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            byteArrayOutputStream.flush()
            result = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT)
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                byteArrayOutputStream.close()
                if (!bitmap.isRecycled) {
                    bitmap.recycle()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        AppMethodBeat.o(7916)
        return result
    }

    /**
     * Reads the file into a buffer sized by available() with one read call and returns it
     * Base64-encoded. A missing or unreadable file yields null.
     */
    fun fileToBase64(file: File?): String? {
        AppMethodBeat.i(7921)
        if (file == null) {
            AppMethodBeat.o(7921)
            return null
        }
        var inputFile: InputStream? = null
        var encodedBase64: String? = null
        try {
            inputFile = FileInputStream(file)
            val buffer = ByteArray(inputFile.available())
            inputFile.read(buffer)
            inputFile.close()
            encodedBase64 = Base64.encodeToString(buffer, Base64.DEFAULT)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (inputFile != null) {
                try {
                    inputFile.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }
        AppMethodBeat.o(7921)
        return encodedBase64
    }

    /**
     * Returns true only when the path ends up as a regular file: an existing file gives true and
     * an existing directory false. Otherwise parents are created first and createNewFile decides.
     * Example: File("a.txt") has a null parentFile, so ensureDirectory fails and nothing is
     * created.
     */
    fun createFile(file: File?): Boolean {
        AppMethodBeat.i(7923)
        if (file == null) {
            AppMethodBeat.o(7923)
            return false
        }
        if (file.exists()) {
            val result = file.isFile
            AppMethodBeat.o(7923)
            return result
        }
        var result = false
        if (ensureDirectory(file.parentFile)) {
            try {
                result = file.createNewFile()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        AppMethodBeat.o(7923)
        return result
    }

    /**
     * True when parent already is a directory or mkdirs creates it along with any missing
     * ancestors. False for null, for an existing non-directory, or when mkdirs fails.
     */
    fun ensureDirectory(parent: File?): Boolean {
        AppMethodBeat.i(7925)
        if (parent == null) {
            AppMethodBeat.o(7925)
            return false
        }

        val result = if (parent.exists()) {
            parent.isDirectory
        } else {
            parent.mkdirs()
        }
        AppMethodBeat.o(7925)
        return result
    }

    /**
     * Hashes the content's bytes in the default charset (UTF-8 on Android) into 32 lowercase hex
     * characters. Empty input returns an empty string rather than the digest of no bytes.
     */
    fun md5(content: String): String {
        AppMethodBeat.i(7929)
        if (TextUtils.isEmpty(content)) {
            AppMethodBeat.o(7929)
            return ""
        }

        try {
            val instance = MessageDigest.getInstance("MD5")
            val digests = instance.digest(content.toByteArray())
            val sb = StringBuilder()
            for (item in digests) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so the result is
                // "ff" rather than "ffffffff". A single digit such as "a" gets a leading zero.
                var shaHex = Integer.toHexString(item.toInt() and 0xFF)
                if (shaHex.length == 1) {
                    shaHex = "0$shaHex"
                }
                sb.append(shaHex)
            }
            val result = sb.toString()
            AppMethodBeat.o(7929)
            return result

        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        AppMethodBeat.o(7929)
        return ""
    }

    /**
     * Gives an empty string for a null or unreadable file, because getFileMd5Bytes then returns
     * null.
     */
    fun fileMd5(file: File?): String {
        AppMethodBeat.i(7931)
        val result = bytesToHex(getFileMd5Bytes(file))
        AppMethodBeat.o(7931)
        return result
    }

    /**
     * Streams the file through a DigestInputStream in 256 KiB chunks, so the MD5 builds up without
     * the whole file in memory. Null input or any read error returns null.
     */
    fun getFileMd5Bytes(file: File?): ByteArray? {
        AppMethodBeat.i(7934)
        if (file == null) {
            AppMethodBeat.o(7934)
            return null
        }
        var `is`: DigestInputStream? = null
        var md5Bytes: ByteArray? = null
        try {
            val fileInputStream = FileInputStream(file)
            val messageDigest = MessageDigest.getInstance("MD5")
            `is` = DigestInputStream(fileInputStream, messageDigest)
            val buffer = ByteArray(256 * 1024)
            // 读完整个文件，摘要在读取过程中累积
            while (`is`.read(buffer) > 0) {
            }

            // digest() finalizes the MessageDigest once the whole file has been read.
            val digest = `is`.messageDigest
            md5Bytes = digest.digest()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            if (`is` != null) {
                try {
                    `is`.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
        }

        AppMethodBeat.o(7934)
        return md5Bytes
    }

    private fun bytesToHex(bytes: ByteArray?): String {
        AppMethodBeat.i(7936)
        if (bytes == null) {
            AppMethodBeat.o(7936)
            return ""
        } else {
            val length = bytes.size
            if (length <= 0) {
                AppMethodBeat.o(7936)
                return ""
            } else {
                // Two hex characters per byte, so the output holds length shl 1 chars.
                val out = CharArray(length shl 1)
                var i = 0
                for (j in 0 until length) {
                    // High nibble first. Example: byte 0xA5 (-91) shifted right by 4 gives -6, and
                    // 15 gives 10, which is 'a'. -91 and 15 gives 5. Together they make "a5".
                    out[i++] = HEX_DIGITS[bytes[j].toInt() shr 4 and 15]
                    out[i++] = HEX_DIGITS[bytes[j].toInt() and 15]
                }

                val result = String(out)
                AppMethodBeat.o(7936)
                return result
            }
        }
    }

    /**
     * Ignores null and swallows checked exceptions from close. A RuntimeException is rethrown
     * after the matching AppMethodBeat.o call.
     */
    fun closeQuietly(closeable: Closeable?) {
        AppMethodBeat.i(7940)
        if (closeable != null) {
            try {
                closeable.close()
            } catch (re: RuntimeException) {
                AppMethodBeat.o(7940)
                throw re
            } catch (ignored: Exception) {
            }

        }
        AppMethodBeat.o(7940)
    }
}
