/*
 * Four extension functions turn incoming gift-related IM messages into a ReportEvent with event
 * RECEIVE and scene GIFT_MSG. They do so only when LiveUserManager.isCurrentUser accepts the
 * message's receiving uid; otherwise they return null and no event is built. Each uses the
 * message's trace id as the title and puts ids and types into extras as strings.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect

import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.baselive.im.msg.NobilitySpecialMessage
import com.ixrovio.baselive.im.msg.RocketGiftMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent

/**
 * showEffects comes from hasEffect(); giftId and type are converted to strings, while the two uids
 * are passed as they are.
 */
internal fun GiftRewardMessage.convertGiftReward(): ReportEvent? {
    return if (LiveUserManager.getInstance().isCurrentUser(recUid)) {
        ReportEvent.Builder()
                .setTitle(tid)
                .setEvent("RECEIVE")
                .setScene("GIFT_MSG")
                .setExtras(
                        mapOf(
                                "giftId" to giftId.toString(),
                                "type" to type.toString(),
                                "toUid" to recUid,
                                "fromUid" to uid,
                                "showEffects" to hasEffect().toString()
                        )
                ).build()
    } else {
        null
    }
}


/**
 * Here the receiver checked is anchorUid, type is messageType with no conversion, and showEffects
 * is always the string "false".
 */
internal fun LiveRoomNotification.convertLiveRoomNotification(): ReportEvent? {
    return if (LiveUserManager.getInstance().isCurrentUser(anchorUid)) {
        ReportEvent.Builder()
                .setTitle(traceId)
                .setEvent("RECEIVE")
                .setScene("GIFT_MSG")
                .setExtras(
                        mapOf(
                                "giftId" to giftId.toString(),
                                "type" to messageType,
                                "toUid" to anchorUid,
                                "fromUid" to uid,
                                "showEffects" to "false"
                        )
                ).build()
    } else {
        null
    }
}

/**
 * Same extras as the gift reward event, except that showEffects is fixed to "false" rather than
 * read from the message.
 */
internal fun RocketGiftMessage.convertRocketGift(): ReportEvent? {
    return if (LiveUserManager.getInstance().isCurrentUser(recUid)) {
        ReportEvent.Builder()
                .setTitle(tid)
                .setEvent("RECEIVE")
                .setScene("GIFT_MSG")
                .setExtras(
                        mapOf(
                                "giftId" to giftId.toString(),
                                "type" to type.toString(),
                                "toUid" to recUid,
                                "fromUid" to uid,
                                "showEffects" to "false"
                        )
                ).build()
    } else {
        null
    }
}

/**
 * Unlike the other three, these extras carry no giftId, and showEffects comes from hasEffect().
 */
internal fun NobilitySpecialMessage.convertNobilitySpecial(): ReportEvent? {
    return if (LiveUserManager.getInstance().isCurrentUser(recUid)) {
        ReportEvent.Builder()
                .setTitle(tid)
                .setEvent("RECEIVE")
                .setScene("GIFT_MSG")
                .setExtras(
                        mapOf(
                                "type" to type.toString(),
                                "toUid" to recUid,
                                "fromUid" to uid,
                                "showEffects" to hasEffect().toString()
                        )
                ).build()
    } else {
        null
    }
}
