/*
 * Compresses a string to zlib bytes and inflates such bytes back to a string, UTF-8 both ways, so
 * uncompress(compress(s)) gives s again.
 */
package com.ixrovio.compress.libz

import java.io.ByteArrayOutputStream
import java.util.zip.Deflater
import java.util.zip.Inflater

/**
 * zlib compression of the SEI payloads: the anchor compresses its JSON text, the audience side
 * inflates it back.
 */
object LibZ {

    @JvmStatic
    fun compress(source: String): ByteArray {
        val deflater = Deflater()
        deflater.setInput(source.toByteArray(Charsets.UTF_8))
        // finish() lets deflate emit the end of the stream, so finished() turns true and the loop
        // stops.
        deflater.finish()
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer))
        }
        deflater.end()
        return out.toByteArray()
    }

    @JvmStatic
    fun uncompress(data: ByteArray): String {
        val inflater = Inflater()
        inflater.setInput(data)
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(1024)
        try {
            while (!inflater.finished()) {
                val n = inflater.inflate(buffer)
                // A truncated stream, or one wanting a preset dictionary, yields 0 bytes without
                // finishing; the break returns the text inflated so far instead of looping
                // forever.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break
                out.write(buffer, 0, n)
            }
        } finally {
            inflater.end()
        }
        return String(out.toByteArray(), Charsets.UTF_8)
    }
}
