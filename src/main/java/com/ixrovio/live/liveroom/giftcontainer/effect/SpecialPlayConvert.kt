/*
 * Converts gift, nobility, notification and activity messages into effect-play objects carrying an
 * effect type, sources and a ReportEvent, and returns null whenever there is nothing to play. Gift
 * rewards dispatch on trick type to one of three private helpers. Each helper fills the play
 * object and the shared report builder, or logs a missing resource through LiveGiftMonitor and
 * returns false.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect

import com.ixrovio.baselive.extension.intOrZero
import com.ixrovio.baselive.extension.isLiveUserId
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.im.msg.GiftRewardMessage
import com.ixrovio.baselive.im.msg.LiveRoomNotification
import com.ixrovio.baselive.im.msg.NobilitySpecialMessage
import com.ixrovio.baselive.im.msg.SpecialSource
import com.ixrovio.baselive.im.msg.SpringFestivalActMessage
import com.ixrovio.live.liveroom.giftcontainer.effect.view.ActivitySpecialPlay
import com.ixrovio.live.liveroom.giftcontainer.effect.view.EffectSpecialInfo
import com.ixrovio.live.liveroom.giftcontainer.effect.view.EffectSpecialType
import com.ixrovio.live.liveroom.giftcontainer.effect.view.GiftSpecialPlay
import com.ixrovio.live.liveroom.giftcontainer.effect.view.GraffitiSpecialInfo
import com.ixrovio.live.liveroom.giftcontainer.effect.view.NobleSpecialPlay
import com.ixrovio.live.liveroom.giftcontainer.monitor.LiveGiftMonitor
import com.ixrovio.live.liveroom.giftcontainer.monitor.ReportEvent
import java.util.LinkedList

/**
 * 钻石数量达到100及以上无特效，打印性能指标
 */
const val diamondThreshold = 100

/**
 * 涂鸦礼物交易类型
 */
const val graffitiTrickType = 3

/**
 * 定制礼物礼物交易类型
 */
const val customTrickType = 60

/**
 * 神豪礼物交易类型
 */
const val nobleTrickLevel = 3

/**
 * Trick type 3 picks graffiti, 60 picks a custom MP4, and any other value uses the message's own
 * MP4 sources. A false result from the chosen helper makes the whole conversion return null.
 */
internal fun GiftRewardMessage.convertRewardSpecial(): GiftSpecialPlay? {
    val giftSpecialPlay = GiftSpecialPlay()
    val reportBuilder = ReportEvent.Builder()
    when (intOrZero(trickType)) {
        graffitiTrickType -> if (!applyGraffitiEffect(giftSpecialPlay, reportBuilder)) return null
        customTrickType -> if (!applyCustomEffect(giftSpecialPlay, reportBuilder)) return null
        else -> if (!applyMp4Effect(reportBuilder, giftSpecialPlay)) return null
    }
    // The common fields and the report are filled only after a helper succeeds, so the event type
    // it set on the builder is already in place when build() runs.
    giftSpecialPlay.apply {
        this.trickLevel = this@convertRewardSpecial.trickLevel
        this.localTime = this@convertRewardSpecial.localTime
        this.diamondValue = diamond
        this.needFilter = this@convertRewardSpecial.isSticker
        this.isMyself = this@convertRewardSpecial.isMyself
        this.isAnchor = this@convertRewardSpecial.isAnchor
        this.reportInfo = reportBuilder
                .setTitle(tid)
                .setEnabled(needReport())
                .setErrorCode(giftId.toString())
                .build()
    }
    return giftSpecialPlay
}

private fun GiftRewardMessage.applyMp4Effect(
        reportBuilder: ReportEvent.Builder, giftSpecialPlay: GiftSpecialPlay
): Boolean {
    if (hasEffect()) {
        reportBuilder.setEventType("special")
        giftSpecialPlay.type = EffectSpecialType.MP4
        giftSpecialPlay.sourceList = sourceConvert()
    } else {
        // Either way there is no effect. For example, diamond 150 logs the missing effect and
        // diamond 50 returns false silently.
        if (intOrZero(diamond) >= diamondThreshold) {
            LiveGiftMonitor.logNoSpecialEffect(tid.orEmptyString())
        }
        return false
    }
    return true
}

/**
 * A null or empty effectResource yields no effect; otherwise exactly one source is built from it
 * and its md5, which may be null.
 */
private fun GiftRewardMessage.applyCustomEffect(
        giftSpecialPlay: GiftSpecialPlay, reportBuilder: ReportEvent.Builder
): Boolean {
    val effectSource = this.customGiftEffect?.effectResource
    if (effectSource.isNullOrEmpty()) {
        LiveGiftMonitor.logCustomResourceEmpty(tid.orEmptyString())
        return false
    }
    val sourceList = LinkedList<SpecialSource>()
    sourceList.add(SpecialSource(effectSource, this.customGiftEffect?.md5))
    giftSpecialPlay.extraInfo = this.customGiftEffect?.extraInfo
    giftSpecialPlay.isCustomGift = true
    reportBuilder.setEventType("custom")
    giftSpecialPlay.type = EffectSpecialType.MP4
    giftSpecialPlay.sourceList = sourceList
    return true
}

private fun GiftRewardMessage.applyGraffitiEffect(
        giftSpecialPlay: GiftSpecialPlay, reportBuilder: ReportEvent.Builder
): Boolean {
    // A null route and null or empty images are each logged separately, and either one stops the
    // gift from getting a graffiti effect.
    val graffitiRoute = this.graffitiRoute ?: run {
        LiveGiftMonitor.logGraffitiPathEmpty(tid.orEmptyString())
        return false
    }
    val graffitiImages = this.graffitiImages
    if (graffitiImages.isNullOrEmpty()) {
        LiveGiftMonitor.logGraffitiResourceEmpty(tid.orEmptyString())
        return false
    }
    giftSpecialPlay.type = EffectSpecialType.GRAFFITI
    giftSpecialPlay.graffitiInfo = GraffitiSpecialInfo(graffitiRoute, graffitiImages)
    reportBuilder.setEventType("graffiti")
    return true
}

/**
 * A message with no effect is logged by noble level and yields null.
 */
internal fun NobilitySpecialMessage.convertNobleSpecial(): EffectSpecialInfo? {
    if (!hasEffect()) {
        LiveGiftMonitor.logNobleSpecialEmpty(intOrZero(nobleLevel))
        return null
    }
    // trickLevel 3 or higher gives a NobleSpecialPlay carrying the noble level, and for example
    // trickLevel 2 gives a plain GiftSpecialPlay. Both then receive the same sources, time, flags
    // and "noble" report.
    val specialInfo =
            if (trickLevel >= nobleTrickLevel) NobleSpecialPlay(intOrZero(nobleLevel)) else GiftSpecialPlay()
    return specialInfo.apply {
        this.sourceList = this@convertNobleSpecial.sourceConvert()
        this.localTime = this@convertNobleSpecial.localTime
        this.isMyself = this@convertNobleSpecial.isMyself
        this.isAnchor = this@convertNobleSpecial.isAnchor
        reportInfo = ReportEvent.Builder().setEventType("noble")
                .setEnabled(needReport())
                .build()
    }
}

/**
 * An empty sourceList yields null. The list is assigned as it is rather than passed through
 * sourceConvert().
 */
internal fun LiveRoomNotification.convertNobleNotice(): NobleSpecialPlay? {
    if (sourceList.isEmpty()) return null
    return NobleSpecialPlay().apply {
        this.localTime = this@convertNobleNotice.localTime
        this.nobleLevel = this@convertNobleNotice.nobleLevel
        this.sourceList = this@convertNobleNotice.sourceList
        // isMyself is derived from the sender uid through isLiveUserId(). No enabled flag is set
        // on this report, unlike the gift and nobility reports.
        this.isMyself = this@convertNobleNotice.uid.isLiveUserId()
        reportInfo = ReportEvent.Builder().setEventType("noble").build()
    }
}

/**
 * 活动礼物特效信息转换
 */
internal fun SpringFestivalActMessage.convertActivitySpecial(): EffectSpecialInfo? {
    // The null check is on mp4List, while the sources themselves come from sourceConvert().
    // isMyself is derived from toUid.
    if (mp4List.isNullOrEmpty()) return null
    return ActivitySpecialPlay().apply {
        sourceList = sourceConvert()
        isMyself = toUid.isLiveUserId()
        reportInfo = ReportEvent.Builder().setEventType("special").build()
    }
}
