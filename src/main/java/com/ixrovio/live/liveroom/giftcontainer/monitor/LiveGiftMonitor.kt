/*
 * Collects the gift pipeline's diagnostics: most methods write a tagged line to the local log
 * through log, and the report methods also send a ReportEvent to Soraka through reportToSoraka.
 * The download, play, MD5 and flying-banner methods first fill in event, scene and extras on the
 * caller's ReportEvent, and their failure variants also set level to LEVEL_ERROR, so the object
 * passed in is changed in place. These filled-in sends happen only when info.enabled is true,
 * while the local log line is written either way. reportToSoraka chooses logInfo or logError from
 * info.level, so whatever level is left on the object decides which channel a report takes.
 */
package com.ixrovio.live.liveroom.giftcontainer.monitor

import com.bx.soraka.Soraka
import com.ixrovio.live.liveroom.giftcontainer.effect.view.GiftSpecialPlay
import com.velvatra.util.log.LogUtil

/**
 * <p>gift 监控</p>
 */
object LiveGiftMonitor {

    private const val TAG = "LiveGiftMonitor"
    /**
     * These are the only level values reportToSoraka recognises; any other level makes it send
     * nothing.
     */
    const val LEVEL_INFO = "I"
    const val LEVEL_ERROR = "E"

    /**
     * 提示信息上报
     */
    fun reportInfo(info: ReportEvent) {
        // Sends info unchanged, so the level already set on it picks logInfo or logError.
        reportToSoraka(info)
    }

    /**
     * 异常信息上报
     */
    fun reportWarning(info: ReportEvent) {
        // Level is not changed here either, so this reaches logError only if the caller set
        // LEVEL_ERROR beforehand.
        reportToSoraka(info)
    }

    /**
     * 消息解析失败
     *
     */
    fun reportParseFailure(uuid: String?, reason: String) {
        // Unlike the other reports this ignores enabled and bypasses reportToSoraka, always
        // calling logError with a fixed scene and event; the uuid only reaches the local log.
        log("[消息解析失败] [uuid: $uuid] [reason: $reason]")
        Soraka.logError("LIVE_GIFT", "GIFT_MSG_FAILURE", reason, "", null)
    }

    /**
     * 消息入队列成功 埋点
     */
    fun logQueuedSuccess(info: ReportEvent) {
        // Local log only; title is printed under the traceId label and errorCode under giftId, the
        // same mapping every later method uses.
        log(
            "[消息入队列成功] [resType: " + info.eventType + "] [traceId:" + info.title + "] [giftId: " + info.errorCode + "]"
        )
    }

    /**
     * 特效资源入队列埋点
     */
    fun reportEnqueue(info: ReportEvent) {
        // Enqueue and dispatch events are forwarded unchanged, so the caller must already have
        // filled scene, event and level.
        reportToSoraka(info)
    }

    /**
     * 特效资源出队列埋点
     */
    fun reportDispatch(info: ReportEvent) {
        reportToSoraka(info)
    }

    /**
     * 特效资源开始下载 埋点
     */
    fun reportDownloadStart(info: ReportEvent) {
        // The local line is written even when enabled is false; only the Soraka send is gated.
        log(
            "[资源开始下载] [resType: " + info.eventType + "] [traceId: " + info.title + "] [url: " + info.bizTag + "] [giftId: " + info.errorCode + "] [fromCache: " + info.isCache + "]"
        )
        if (info.enabled) {
            // event, scene and extras are overwritten on the shared object, so a ReportEvent
            // reused for the matching end or failure call keeps only what the latest call set.
            info.event = "START"
            info.scene = "GIFT_DOWNLOAD"
            info.extras = mapOf(
                "giftId" to info.errorCode,
                "url" to info.bizTag,
                "resType" to info.eventType
            )
            // level is not set here, so the start report goes out at the level the object already
            // holds; if a failure report had set LEVEL_ERROR on it earlier, it would go to
            // logError.
            reportToSoraka(info)
        }

    }

    /**
     * 特效资源下载完成 埋点
     */
    fun reportDownloadEnd(info: ReportEvent) {
        log(
            "[资源下载结束] [resType: " + info.eventType + "] [traceId: " + info.title + "] [url: " + info.bizTag + "][giftId: " + info.errorCode + "] [fromCache: " + info.isCache + "]"
        )
        if (info.enabled) {
            info.event = "SUCCESS"
            info.scene = "GIFT_DOWNLOAD"
            // Only the end report adds isCache to extras; the start report logs fromCache locally
            // but does not send it.
            info.extras = mapOf(
                "giftId" to info.errorCode,
                "url" to info.bizTag,
                "isCache" to info.isCache,
                "resType" to info.eventType
            )
            reportToSoraka(info)
        }
    }

    /**
     * 特效资源下载失败 埋点
     */
    fun reportDownloadFailed(info: ReportEvent) {
        log(
            "[资源下载失败] [resType: " + info.eventType + "] [traceId: " + info.title + "] [url: " + info.bizTag + "] [giftId: " + info.errorCode + "] [reason: " + info.reason + "]"
        )
        if (info.enabled) {
            info.event = "FAILED"
            // Failure methods force LEVEL_ERROR and a fixed content text, replacing any content
            // the caller set.
            info.level = LEVEL_ERROR
            info.content = "特效下载失败"
            info.scene = "GIFT_DOWNLOAD"
            info.extras = mapOf(
                "giftId" to info.errorCode,
                "url" to info.bizTag,
                "resType" to info.eventType
            )
            reportToSoraka(info)
        }
    }

    /**
     * 下载重试 埋点
     */
    fun reportRetryFailed(info: ReportEvent) {
        log(
            "[特效重试失败] [resType: " + info.eventType + "] [traceId: " + info.title + "] [giftId: " + info.errorCode + "] [url: " + info.bizTag + "] [reason: " + info.reason + "] [retryCount: " + info.sampleRate + "]"
        )
        if (info.enabled) {
            info.event = "RETRY"
            info.level = LEVEL_ERROR
            info.content = "特效重试失败"
            info.scene = "GIFT_DOWNLOAD"
            // The value reported and logged as retryCount is read from sampleRate and sent as a
            // string.
            info.extras = mapOf(
                "giftId" to info.errorCode,
                "url" to info.bizTag,
                "resType" to info.eventType,
                "retryCount" to info.sampleRate.toString()
            )
            reportToSoraka(info)
        }
    }

    /**
     * 特效资源开始播放
     */
    fun reportPlayStart(info: ReportEvent) {
        // playerType in the log line and player in extras both come from typeName.
        log(
            "[特效播放开始] [resType :" + info.eventType + "] [playerType: " + info.typeName + "] [traceId: " + info.title + "] [giftId: " + info.errorCode + "] [url: " + info.bizTag + "]"
        )
        if (info.enabled) {
            info.event = "START"
            info.scene = "GIFT_PLAY"
            info.extras = mapOf(
                "giftId" to info.errorCode,
                "url" to info.bizTag,
                "resType" to info.eventType,
                "player" to info.typeName
            )
            reportToSoraka(info)
        }
    }

    /**
     * 特效资源播放结束
     */
    fun reportPlayEnd(info: ReportEvent) {
        log(
            "[特效播放结束] [resType: " + info.eventType + "] [playerType: " + info.typeName + "] [traceId: " + info.title + "] [giftId: " + info.errorCode + "] [url: " + info.bizTag + "]"
        )
        if (info.enabled) {
            info.event = "SUCCESS"
            info.scene = "GIFT_PLAY"
            info.extras = mapOf(
                "giftId" to info.errorCode,
                "url" to info.bizTag,
                "resType" to info.eventType,
                "player" to info.typeName
            )
            reportToSoraka(info)
        }
    }

    /**
     * 特效播放失败
     */
    fun reportPlayFailed(info: ReportEvent) {
        // The errorCode label here and in extras shows retryCount, while giftId shows the
        // errorCode field.
        log(
            "[特效播放失败] [resType: " + info.eventType + "] [playerType: " + info.typeName + "] [traceId: " + info.title + "] [giftId: " + info.errorCode + "] [errorCode: " + info.retryCount + "] [reason: " + info.reason + "] [url: " + info.bizTag + "]"
        )
        if (info.enabled) {
            info.event = "FAILED"
            info.level = LEVEL_ERROR
            info.content = "特效播放失败"
            info.scene = "GIFT_PLAY"
            info.extras = mapOf(
                "giftId" to info.errorCode,
                "url" to info.bizTag,
                "resType" to info.eventType,
                "player" to info.typeName,
                "errorCode" to info.retryCount.toString()
            )
            reportToSoraka(info)
        }
    }

    /**
     * 特效Md5校验成功
     */
    fun reportMd5Success(info: ReportEvent) {
        // Scene GIFT_CHECK keeps checksum results apart from GIFT_DOWNLOAD and GIFT_PLAY reports;
        // level is left as the caller set it.
        log("[checkMD5Success] [resType: " + info.eventType + "] [url: " + info.bizTag + "] ")
        if (info.enabled) {
            info.extras = mapOf(
                "url" to info.bizTag,
                "giftId" to info.errorCode,
                "resType" to info.eventType
            )
            info.scene = "GIFT_CHECK"
            info.event = "SUCCESS"
            reportToSoraka(info)
        }
    }

    /**
     * 特效checkMD5校验失败
     */
    fun reportMd5Failed(info: ReportEvent) {
        log(
            "[checkMD5Error] [resType :" + info.eventType + "] [url: " + info.bizTag + "] [md5: " + info.version + "]  [localMd5: " + info.localMd5 + "]"
        )
        if (info.enabled) {
            // This failure sets reason rather than content, and its extras carry the expected md5
            // from version plus localMd5 but no giftId.
            info.reason = "Md5校验失败"
            info.level = LEVEL_ERROR
            info.extras = mapOf(
                "url" to info.bizTag,
                "md5" to info.version,
                "localMd5" to info.localMd5,
                "resType" to info.eventType
            )
            info.scene = "GIFT_CHECK"
            info.event = "FAILED"
            reportToSoraka(info)
        }
    }

    /**
     * 飞机横幅播放开始
     */
    fun reportFlyingPlayStart(info: ReportEvent) {
        // Flying-banner reports share scene GIFT_PLAY with effect playback but put no player entry
        // in extras.
        log("[飞机横幅播放开始] [resType: " + info.eventType + "] [traceId: " + info.title + "] [giftId: " + info.errorCode + "] [url :" + info.bizTag + "]")
        if (info.enabled) {
            info.event = "START"
            info.scene = "GIFT_PLAY"
            info.extras = mapOf(
                "giftId" to info.errorCode,
                "url" to info.bizTag,
                "resType" to info.eventType
            )
            reportToSoraka(info)
        }
    }

    /**
     * 飞机横幅播放结束
     */
    fun reportFlyingPlayEnd(info: ReportEvent) {
        log("[飞机横幅播放结束] [resType: " + info.eventType + "] [traceId: " + info.title + "] [giftId: " + info.errorCode + "] [url :" + info.bizTag + "]")
        if (info.enabled) {
            info.event = "SUCCESS"
            info.scene = "GIFT_PLAY"
            info.extras = mapOf(
                "giftId" to info.errorCode,
                "url" to info.bizTag,
                "resType" to info.eventType
            )
            reportToSoraka(info)
        }
    }

    /**
     * 礼物价值大于100钻石没特效
     */
    fun logNoSpecialEffect(traceId: String) {
        // This and the remaining log methods only write a local line and never reach Soraka,
        // whatever the enabled flag.
        log("[礼物价值大于100钻石没特效][traceId:$traceId]")
    }

    fun logGraffitiDownloadStart(traceId: String) {
        log("[涂鸦礼物资源开始下载][traceId:$traceId]")
    }

    fun logGraffitiDownloadSuccess(traceId: String) {
        log("[涂鸦礼物资源下载成功][traceId:$traceId]")
    }

    fun logGraffitiDownloadFailed(traceId: String) {
        log("[涂鸦礼物资源下载失败][traceId:$traceId]")
    }

    fun logGraffitiDrawStart(traceId: String) {
        log("[涂鸦礼物开始绘制][traceId:$traceId]")
    }

    fun logGraffitiDrawFinish(traceId: String) {
        log("[涂鸦礼物绘制完毕][traceId:$traceId]")
    }

    fun logGraffitiDrawError(traceId: String) {
        log("[涂鸦礼物绘制出错][traceId:$traceId]")
    }

    fun logGraffitiExitDone(traceId: String) {
        log("[涂鸦礼物执行出场结束][traceId:$traceId]")
    }

    fun logGraffitiBoardReset(source: String) {
        log("[涂鸦礼物画板重置][source:$source]")
    }

    fun logGraffitiPathEmpty(traceId: String) {
        log("[涂鸦礼物路径为空][traceId:$traceId]")
    }

    fun logGraffitiResourceEmpty(traceId: String) {
        log("[涂鸦礼物资源为空][traceId:$traceId]")
    }

    fun logCustomResourceEmpty(traceId: String) {
        log("[定制礼物资源为空][traceId:$traceId]")
    }

    fun logNobleSpecialEmpty(nobleLevel: Int) {
        log("[开通贵族特效为空][nobleLevel:$nobleLevel]")
    }

    fun logClearQueue(source: String) {
        log("[清空队列] [source: $source]")
    }

    fun logDiscardSpecial(it: GiftSpecialPlay) {
        // With an empty sourceList, firstOrNull gives null and the line prints null as the url.
        log("[丢弃特效] [url :" + it.sourceList.firstOrNull()?.mp4Url + "]")
    }

    fun logSpecialSourceNull() {
        log("[SpecialEffectsView][beginPlaySpecial][specialSource is null]")
    }

    fun logReportInfoNull() {
        log("[SpecialEffectsView][beginPlaySpecial][reportInfo is null]")
    }

    /**
     * 告白信解析失败
     */
    fun logConfessionDecodeEmpty() {
        log("[ConfessionNoticeView][bindView][decodeFile][isEmpty]")
    }

    private fun log(content: String) {
        // TAG is passed as the log tag and also repeated as a prefix inside the message.
        LogUtil.info(TAG, "[$TAG] $content")
    }

    /**
     * Extras values are mapped with orEmpty, so null entries go out as empty strings; a level
     * other than the two constants falls through the when and nothing is sent.
     */
    private fun reportToSoraka(info: ReportEvent) {
        when (info.level) {
            LEVEL_INFO -> Soraka.logInfo(info.scene, info.event, info.reason, info.content, info.title, info.extras?.mapValues { it.value.orEmpty() })
            LEVEL_ERROR -> Soraka.logError(info.scene, info.event, info.reason, info.content, info.title, info.extras?.mapValues { it.value.orEmpty() })
        }
    }
}
