/*
 * Handles failure of the accept-invitation API call: it logs the error and reports it with the
 * current user's uid, then stops the gobang link through the callback's outer chain and reports
 * the audio link as not ready.
 */
package com.ixrovio.live.liveroom.corecontainer

import com.bx.soraka.Soraka
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.LiveUserManager
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.util.log.LogUtil

/**
 * Only onError is overridden, so successful results are left to ApiSubscriber's own handling.
 */
class LinkInviteSubscriber(private  val outer:LinkInviteCallback):ApiSubscriber<Boolean>() {
    override fun onError(t: Throwable) {
        AppMethodBeat.i(42076);
        super.onError(t)
        LogUtil.info("[LiveRoom][Live][gobang] 接受邀请失败")
        val logName = "LIVE_GOBANG";
        val reportKey = "LIVE_GOBANG_FAILED";
        Soraka.logError(logName, reportKey, "接受邀请接口调用失败", info = mapOf("uid" to LiveUserManager.getInstance().getUid()))

        outer.outer.outer.stopLinkOnGobangOver()
        outer.outer.outer.reportAudioLinkReady(0)
        AppMethodBeat.o(42076);
    }
}
