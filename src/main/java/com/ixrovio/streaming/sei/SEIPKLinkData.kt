/*
 * Builds the PK message text: updatePkInfo stores a JSON payload that depends on the state, and
 * getSeiMessage wraps the current payload in one reused package whose header records length,
 * sequence number, time and whether the payload repeated since the last call.
 */
package com.ixrovio.streaming.sei

import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson
import com.velvatra.sona.component.video.SEIProvider

object SEIPKLinkData: SEIProvider {
    private val gson: Gson
    private var pendingJson: String? = null
        get() = field?: ""
    private var pkLinkSei: SEIPackage? = null

    init {
        AppMethodBeat.i(45873)
        gson = Gson()
        AppMethodBeat.o(45873)
    }

    override fun getSeiMessage(): String {
        AppMethodBeat.i(45871)
        val payload = pendingJson ?: ""
        if (pkLinkSei == null) {
            pkLinkSei = SEIPackage().also {
                it.h = SEIHeader(1, 0, 0, 0,
                    payload.length, counter++, System.currentTimeMillis())
            }
        } else {
            // The same payload as last time sets d=1 and keeps n; a changed payload increments
            // counter, takes the new value as n, and sets d=0.
            pkLinkSei?.h?.let {
                if (pkLinkSei?.b == payload) {
                    it.d = 1
                } else {
                    it.n = ++counter
                    it.d = 0
                }
                it.l = payload.length
                it.ts = System.currentTimeMillis()
            }
        }
        pkLinkSei?.b = payload
        val seiRet = gson.toJson(pkLinkSei)
        AppMethodBeat.o(45871)
        return seiRet
    }

    /**
     * Clears only the payload; the package and its header stay, so the next message compares an
     * empty body against the previous one.
     */
    override fun resetSei() {
        pendingJson = null
    }

    fun updatePkInfo(state: Int, startTime: Long, duration: Int, winnerUid: String) {
        AppMethodBeat.i(45872)
        pendingJson = when (state) {
            1, 2 -> gson.toJson(mapOf("pkInfo" to mapOf("state" to state,
                "startTime" to startTime, "duration" to duration)))
            3, 4 -> gson.toJson(mapOf("pkInfo" to mapOf("state" to state,
                "startTime" to startTime, "duration" to duration, "winnerUid" to winnerUid)))
            else -> null
        }
        AppMethodBeat.o(45872)
    }
}
