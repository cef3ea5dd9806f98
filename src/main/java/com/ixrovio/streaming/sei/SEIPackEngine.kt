/*
 * Collects keyed SEI entries in one map, re-serializes the whole map to JSON with Gson after each
 * change and pushes the string into the current SEIPackProvider. The provider compresses large
 * strings and wraps the latest one into a package whenever a message is requested. Call reset
 * before adding entries: it wipes the map and creates the provider, and until then changes only
 * touch the map.
 */
package com.ixrovio.streaming.sei

import com.google.gson.Gson
import com.ixrovio.compress.libz.LibZ
import com.velvatra.sona.component.video.SEIProvider
import java.nio.charset.StandardCharsets

/**
 * 推流sei封装
 */
object SEIPackEngine {

    private val gson = Gson()
    private var source: HashMap<String, Any?> = hashMapOf()
    private var provider: SEIPackProvider? = null

    fun reset() {
        source.clear()
        provider = SEIPackProvider()
    }

    fun putEntry(key: String, value: Any?) {
        source[key] = value
        if (source.isEmpty()) {
            provider?.setSource("")
        } else {
            provider?.setSource(gson.toJson(source))
        }
    }

    fun removeEntry(key: String) {
        source.remove(key)
        // An empty map passes an empty string, so getSeiMessage returns an empty message instead
        // of a package.
        if (source.isEmpty()) {
            provider?.setSource("")
        } else {
            provider?.setSource(gson.toJson(source))
        }
    }

    fun release() {
        source.clear()
        // Clears the provider's state before dropping it, so a holder still referencing it gets
        // empty messages.
        provider?.resetSei()
        provider = null
    }

    fun getProvider(): SEIProvider? {
        return provider
    }

    class SEIPackProvider : SEIProvider {

        private var source: String? = null
        private var compressed = false
        private var packet: SEINewPackage? = null

        override fun getSeiMessage(): String {
            val json = getSource()
            if (json.isEmpty()) {
                return ""
            }
            // The package is created once per provider lifetime and reused; later calls only
            // refresh its fields.
            if (packet == null) {
                packet = SEINewPackage()
                packet?.h = SEINewHeader(3)
                counter++
            }
            packet?.h?.apply {
                c = if (compressed) 1 else 0
                l = json.length
                n = counter
                ts = System.currentTimeMillis()
            }
            packet?.b = json
            return gson.toJson(packet)
        }

        override fun resetSei() {
            source = null
            compressed = false
            packet = null
        }

        private fun getSource(): String {
            return source ?: ""
        }

        fun setSource(source: String) {
            val bytes = source.toByteArray(StandardCharsets.ISO_8859_1)
            // Above 300 bytes the JSON is compressed and the bytes are carried as an ISO-8859-1
            // string, so a 350-byte map is stored compressed with compressed set to true, while a
            // 120-byte one is stored as is.
            if (bytes.size > 300) {
                val compression = LibZ.compress(source)
                this.source = String(compression, StandardCharsets.ISO_8859_1)
                compressed = true
            } else {
                this.source = source
                compressed = false
            }
            counter++
        }
    }
}
