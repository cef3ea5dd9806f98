/*
 * Turns the latest link state into message text: updateLinkState stores it as a JSON payload, and
 * each getSeiMessage call wraps that payload in one reused package whose header tracks payload
 * length, sequence number, time and repetition.
 */
package com.ixrovio.streaming.sei

import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson
import com.velvatra.sona.component.video.SEIProvider

object SEILinkStateData : SEIProvider {
    private val gson: Gson
    private var pendingJson: String? = null
        get() = field ?: ""
    private var linkStateSei: SEIPackage? = null

    init {
        AppMethodBeat.i(45844)
        gson = Gson()
        AppMethodBeat.o(45844)
    }

    /**
     * Example: payload "ab" on the first call creates a header with d=0 and l=2; the same payload
     * on the next call gives d=1 with n unchanged; a new payload raises n and sets d back to 0.
     */
    override fun getSeiMessage(): String {
        AppMethodBeat.i(45842)
        val payload = pendingJson ?: ""
        if (linkStateSei == null) {
            linkStateSei = SEIPackage().apply {
                this.h = SEIHeader(1, 0, 0, 0, payload.length, counter++, System.currentTimeMillis())
            }
        } else {
            linkStateSei?.h?.let {
                // Compares against the body from the previous call, which is overwritten only
                // after this check.
                if (linkStateSei?.b == payload) {
                    it.d = 1
                } else {
                    it.n = ++counter
                    it.d = 0
                }
                it.l = payload.length
                it.ts = System.currentTimeMillis()
            }
        }
        linkStateSei?.apply {
            this.b = payload
        }
        val seiRet = gson.toJson(linkStateSei)
        AppMethodBeat.o(45842)
        return seiRet
    }

    override fun resetSei() {
        pendingJson = null
    }

    fun updateLinkState(state: Int, ts: String) {
        AppMethodBeat.i(45843)
        pendingJson = gson.toJson(mapOf("link" to mapOf("state" to state, "ts" to ts)))
        AppMethodBeat.o(45843)
    }
}
