/*
 * Builds a JSON string from one cached SEIPackage whose body is the latest speakers JSON set by
 * updateSpeakers. The first buildSei call creates the package and each later call restamps it,
 * taking the next value of the shared counter. reset clears both the package and the speakers
 * JSON, so the next build starts a new package.
 */
package com.ixrovio.streaming.sei

import com.google.gson.Gson

internal object SEIVoice {
    private val gson = Gson()
    private var voiceSei: SEIPackage? = null

    private var speakJson: String? = null

    fun buildSei(): String {
        // Before any updateSpeakers call, or after reset, the body is an empty string and l
        // becomes 0.
        val json = getSpeakJson()
        if (voiceSei != null) {
            val header = voiceSei!!.h
            header?.let {
                it.l = json.length
                it.n = counter++
                it.ts = System.currentTimeMillis()
            }
        } else {
            voiceSei = SEIPackage()
            voiceSei!!.h = SEIHeader(
                1,
                0,
                0,
                0,
                json.length,
                counter++,
                System.currentTimeMillis()
            )
        }
        voiceSei!!.b = json
        return gson.toJson(voiceSei)
    }

    fun reset() {
        voiceSei = null
        speakJson = null
    }

    fun updateSpeakers(speaks: Array<String>) {
        speakJson = gson.toJson(
            mapOf(
                "voicelink" to mapOf(
                    "speakingUids" to speaks,
                    "ts" to System.currentTimeMillis()
                )
            )
        )
    }

    private fun getSpeakJson(): String {
        return speakJson ?: ""
    }
}
