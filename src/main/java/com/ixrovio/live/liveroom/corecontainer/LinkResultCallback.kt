/*
 * Handles the outcome of opening the link: success mutes the live player, failure is reported with
 * the uid, and either way the outcome is reported as audio-link readiness.
 */
package com.ixrovio.live.liveroom.corecontainer

import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.player.LivePlayerSingleton
import com.velvatra.sonalive.data.RtcState
import com.velvatra.util.log.LogUtil

internal class LinkResultCallback(private val outer: LinkOpenCallback) : Function2<String, String, Unit> {
    override fun invoke(code: String, desc: String) {
        AppMethodBeat.i(42059);
        LogUtil.info("[LiveRoom][Live][new_gobang] code:" + code + "desc:" + desc)
        // Only the exact ERROR code means failure; any other code, including unknown ones, counts
        // as success.
        val success = code != RtcState.ERROR.code
        if (success) {
            LogUtil.info("[LiveRoom][Live][new_gobang] mute player true")
            LivePlayerSingleton.getInstance().setMuted(true)
        } else {
            var log = "连麦失败";
            val logName = "LIVE_NEW_GOBANG";
            val failedName = "LIVE_NEW_GOBANG_FAILED";
            // The description is appended directly to the failure message, with no separator.
            Soraka.logError(logName, failedName, log + desc, info = mapOf("uid" to LiveUserManager.getInstance().getUid()))
        }

        // 1 when the link is ready, 0 when it failed
        outer.outer.outer.outer.reportAudioLinkReady(if (success) 1 else 0)
        AppMethodBeat.o(42059);
    }
}
