/*
 * Applies the side effects of incoming chat-room messages before they reach LiveRepository. Fan
 * messages about the current user set isFans on the shared RoundMicInfo in round rooms, or on the
 * repository's FansClubInfo otherwise. A refresh-parts message becomes a RefreshPartsEvent on the
 * live bus instead of being forwarded. Every other message goes straight to dispatchMessage.
 */
package com.ixrovio.live.liveroom.chatcontainer

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.im.msg.CRoomFansAddMessage
import com.ixrovio.baselive.im.msg.CRoomFansClubUpMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.RefreshPartsMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.FansClubInfo
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo

object ChatRoomMessageManager {

    fun dispatch(message: CRoomMessage) {
        AppMethodBeat.i(32539)
        if (message is CRoomFansAddMessage) {
            val uid = message.uid
            // The flag is set before forwarding, so repository listeners already see the updated
            // fan state; the add message itself is forwarded for every user, not just the current
            // one.
            if (LiveUserManager.getInstance().isCurrentUser(uid)) {
                val repository = LiveRepository.getInstance()
                if (repository.roomType == RoomType.ROUND) {
                    val info = Provider.INSTANCE.acquire(RoundMicInfo::class.java)
                    info?.isFans = true
                } else {
                    val fansClubInfo: FansClubInfo? = repository.fansClubInfo
                    fansClubInfo?.isFans = true
                }
            }
            LiveRepository.getInstance().dispatchMessage(message)
        } else if (message is CRoomFansClubUpMessage) {
            val data = message as CRoomFansClubUpMessage
            val uid = data.uid
            val isCurrUser = LiveUserManager.getInstance().isCurrentUser(uid)
            // Unlike the fans-add branch, a club-up message about another user is dropped here and
            // never reaches the repository.
            if (isCurrUser) {
                //粉丝团用户升级
                val repository = LiveRepository.getInstance()
                if (repository.roomType == RoomType.ROUND) {
                    val info = Provider.INSTANCE.acquire(RoundMicInfo::class.java)
                    info?.isFans = true
                } else {
                    val fansClubInfo: FansClubInfo? = repository.fansClubInfo
                    fansClubInfo?.isFans = true
                }
                LiveRepository.getInstance().dispatchMessage(message)
            }
        } else if (message is RefreshPartsMessage) {
            //通知界面重新构建
            LiveHelper.postEvent(LiveEvent.RefreshPartsEvent)
        } else {
            LiveRepository.getInstance().dispatchMessage(message)
        }
        AppMethodBeat.o(32539)
    }
}
