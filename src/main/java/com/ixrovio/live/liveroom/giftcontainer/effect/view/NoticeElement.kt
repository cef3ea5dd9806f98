/*
 * Holds a batch id, a uid, a notice type and a queue of live-room notifications; both ids accept
 * null.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.baselive.im.msg.NoticeType
import java.util.LinkedList

class NoticeElement(
    val batchId: String? = "",
    val uid: String? = "",
    val noticeType: NoticeType,
    val queue: LinkedList<LiveRoomNotification>
)
