/*
 * Stand-in for the app's backend: the hosts behind its Retrofit services (passport and user, app
 * config, the live and streaming rooms, trade/gifts and the account, IM business calls, sona
 * rooms, pay). No such server can be had here, so this small HTTP server on localhost (the JDK's
 * HttpServer, on a free port) answers them in the app's envelope {code, msg, data, ext}, computed
 * from the request and a small in-memory state (BackendState). It stops with the JVM that started
 * it. start() also points the app's API hosts at it (the network module's mock URL, see
 * ApiServiceManager), and starts the long-connection gateway's stand-in (MercuryGateway).
 */
package com.ixrovio.backendstub

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.Executors

/** One request as the handlers read it: path, query, JSON (or form) body and headers. */
class Call(val method: String, val path: String, val query: Map<String, String>, val body: JsonObject,
           val headers: Map<String, String>, val pathArg: String? = null) {

    fun str(name: String): String? {
        val e = body.get(name)
        if (e != null && !e.isJsonNull) return if (e.isJsonPrimitive) e.asString else e.toString()
        return query[name]
    }

    fun long(name: String, def: Long = 0): Long = str(name)?.toDoubleOrNull()?.toLong() ?: def

    fun int(name: String, def: Int = 0): Int = long(name, def.toLong()).toInt()

    fun bool(name: String): Boolean = str(name).let { it == "true" || it == "1" }

    fun header(name: String): String? = headers[name.lowercase()]
}

/** A business failure: the envelope's code, msg and ext (and the data some failures carry). */
class Fail(val code: String, val msg: String, val ext: Map<String, String>? = null, val data: Any? = null) : RuntimeException(msg)

object BackendStub {

    /** The JVM property that the network module reads as its mock server (every API host). */
    const val MOCK_URL_PROPERTY = "mock.url"

    private val gson = GsonBuilder().serializeNulls().create()
    private var server: HttpServer? = null
    private var gateway: MercuryGateway? = null

    @JvmStatic
    val state = BackendState()

    /** The base URL, "http://127.0.0.1:port/", once started. */
    @JvmStatic
    var url: String? = null
        private set

    /** Starts the server once (later calls return the same URL) and points the API hosts at it. */
    @JvmStatic
    @Synchronized
    fun start(): String {
        // Each Robolectric sandbox (a test with its own @Config) has its own stand-in: point the JVM-wide setting back at this one.
        url?.let { System.setProperty(MOCK_URL_PROPERTY, it); System.setProperty(MercuryGateway.PROPERTY, gateway!!.address); return it }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        s.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        val base = "http://127.0.0.1:${s.address.port}/"
        url = base
        state.baseUrl = base
        System.setProperty(MOCK_URL_PROPERTY, base)
        gateway = MercuryGateway().also { System.setProperty(MercuryGateway.PROPERTY, it.start()) }
        return base
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        url = null
        System.clearProperty(MOCK_URL_PROPERTY)
        gateway?.stop()
        gateway = null
        System.clearProperty(MercuryGateway.PROPERTY)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.trim('/', ' ')
        val query = parseForm(ex.requestURI.rawQuery)
        val bytes = ex.requestBody.readBytes()
        // The tracker's upload is a gzip of its JSON
        val gzip = bytes.size > 2 && bytes[0] == 0x1f.toByte() && bytes[1] == 0x8b.toByte()
        val raw = (if (gzip) java.util.zip.GZIPInputStream(bytes.inputStream()).readBytes() else bytes).toString(Charsets.UTF_8)
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val body = when {
            type.startsWith("multipart/form-data") -> multipart(raw, type.substringAfter("boundary="))
            raw.isBlank() -> JsonObject()
            raw.trimStart().startsWith("{") -> JsonParser.parseString(raw).asJsonObject
            else -> JsonObject().also { o -> parseForm(raw).forEach { (k, v) -> o.addProperty(k, v) } }
        }
        val headers = ex.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
        // The pictures the answers name (h5/gift/N.png, h5/game/N.png, ...) are images, which the graffiti panel draws with
        // An animated picture (h5/.../*.apng, as a noble's entry banner names them) is an APNG.
        if (path.startsWith("h5/") && (path.endsWith(".png") || path.endsWith(".apng"))) {
            val image = if (path.endsWith(".apng")) placeholderApng else giftPng
            ex.responseHeaders.add("Content-Type", "image/png")
            ex.sendResponseHeaders(200, image.size.toLong())
            ex.responseBody.use { it.write(image) }
            return
        }
        if (path.startsWith("h5/")) {
            reply(ex, "text/html; charset=utf-8", "<html><body><h3>${path.removePrefix("h5/")}</h3></body></html>")
            return
        }
        val envelope = LinkedHashMap<String, Any?>()
        try {
            val data = state.dispatch(ex.requestMethod, path, query, body, headers)
            envelope["code"] = "8000"
            envelope["msg"] = "success"
            envelope["data"] = data
        } catch (f: Fail) {
            envelope["code"] = f.code
            envelope["msg"] = f.msg
            envelope["data"] = f.data
            envelope["ext"] = f.ext
        }
        reply(ex, "application/json; charset=utf-8", gson.toJson(envelope))
    }

    private fun reply(ex: HttpExchange, type: String, text: String) {
        val bytes = text.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** A multipart form's parts by name, a file's as its text (the client log upload's). */
    private fun multipart(raw: String, boundary: String) = JsonObject().also { o ->
        raw.split("--$boundary").forEach { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            Regex("name=\"([^\"]*)\"").find(head)?.let { o.addProperty(it.groupValues[1], part.substringAfter("\r\n\r\n").removeSuffix("\r\n")) }
        }
    }

    private fun parseForm(s: String?): Map<String, String> =
        s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            val k = if (i < 0) it else it.substring(0, i)
            val v = if (i < 0) "" else it.substring(i + 1)
            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
        }

    /** A gift's picture: a solid 48x48 square, written as a PNG by the JDK's ImageIO. */
    private val giftPng: ByteArray by lazy {
        val image = java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_ARGB)
        for (x in 0 until 48) for (y in 0 until 48) image.setRGB(x, y, 0xFFE94B7D.toInt())
        java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
    }

    /** An animated picture: a 48x48 APNG of three solid frames (a fifth of a second each, looping), its chunks written
     *  here (PNG signature, IHDR, acTL, then each frame's fcTL and its zlib-packed RGB rows as IDAT or fdAT, IEND). */
    private val placeholderApng: ByteArray by lazy {
        val size = 48
        val colours = listOf(0xE94B7D, 0x4B7DE9, 0x7DE94B)
        val out = java.io.ByteArrayOutputStream()
        fun chunk(type: String, data: ByteArray) {
            val crc = java.util.zip.CRC32().apply { update(type.toByteArray()); update(data) }
            out.write(java.nio.ByteBuffer.allocate(8).putInt(data.size).put(type.toByteArray()).array())
            out.write(data)
            out.write(java.nio.ByteBuffer.allocate(4).putInt(crc.value.toInt()).array())
        }
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        chunk("IHDR", java.nio.ByteBuffer.allocate(13).putInt(size).putInt(size).put(8).put(2).put(0).put(0).put(0).array())
        chunk("acTL", java.nio.ByteBuffer.allocate(8).putInt(colours.size).putInt(0).array())
        var sequence = 0
        colours.forEachIndexed { i, rgb ->
            chunk("fcTL", java.nio.ByteBuffer.allocate(26).putInt(sequence++).putInt(size).putInt(size).putInt(0).putInt(0)
                .putShort(1).putShort(5).put(0).put(0).array())
            // Each row: filter byte 0, then the pixels' red, green and blue.
            val row = byteArrayOf(0) + ByteArray(size * 3) { (rgb shr (16 - it % 3 * 8)).toByte() }
            val packed = java.io.ByteArrayOutputStream().also { z ->
                java.util.zip.DeflaterOutputStream(z).use { d -> repeat(size) { d.write(row) } } }.toByteArray()
            if (i == 0) chunk("IDAT", packed)
            else chunk("fdAT", java.nio.ByteBuffer.allocate(4 + packed.size).putInt(sequence++).put(packed).array())
        }
        chunk("IEND", ByteArray(0))
        out.toByteArray()
    }
}
