package com.ixrovio.live.liveroom.corecontainer

import com.bx.soraka.Soraka
import com.ixrovio.baselive.user.LiveUserManager
import com.velvatra.sona.api.ApiSubscriber
import com.velvatra.util.log.LogUtil

/**
 * Accepting a gobang invite: a failed accept is logged and ends the gobang link, as for the new
 * gobang flow (LinkInviteSubscriber).
 */
class GameInviteSubscriber(private val outer: EnterLiveRoomTask) : ApiSubscriber<Boolean>() {
    override fun onError(t: Throwable) {
        super.onError(t)
        LogUtil.log("[LiveRoom][Live][gobang] 接受邀请失败")
        Soraka.logError("LIVE_GOBANG", "LIVE_GOBANG_FAILED", "接受邀请接口调用失败", info = mapOf("uid" to LiveUserManager.getInstance().getUid()))
        outer.outer.stopLinkOnGobangOver()
    }
}
