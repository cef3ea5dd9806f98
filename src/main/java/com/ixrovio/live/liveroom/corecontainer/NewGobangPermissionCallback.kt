package com.ixrovio.live.liveroom.corecontainer

import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sonavideoplayer.api.SonaPlayerApi

/** The one step of the new gobang invite that holds the room, the message's task and its link data. */
typealias LinkInviteCallback = NewGobangPermissionCallback

/**
 * Record-audio permission result for a new gobang invite: once granted, the invite is accepted and,
 * when the server agrees, the link is opened (LinkOpenCallback); a failed accept is handled by
 * LinkInviteSubscriber.
 */
class NewGobangPermissionCallback(val outer: EnterLiveRoomTask, private val data: LinkContentData) : (Boolean) -> Unit {
    override fun invoke(allGranted: Boolean) {
        if (!allGranted) return
        val open = LinkOpenCallback(this, data)
        outer.outer.addToComposite(
            SonaPlayerApi.handleInvite(data.bizId)
                .doOnNext { open(it) }
                .subscribeWith(LinkInviteSubscriber(this))
        )
    }
}
