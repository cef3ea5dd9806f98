/*
 * Holds one monitoring report about a gift animation: type, status, retry count, text fields such
 * as scene, reason and content, extras and a sample rate. The constructor is private, so outside
 * code fills the nested Builder through its setters and calls build(), which assigns every builder
 * field onto a fresh event in one pass. The builder's defaults, not the property initialisers of
 * this class, decide what a built event holds for any field left unset.
 */
package com.ixrovio.live.liveroom.giftcontainer.monitor

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmptyString

/**
 * The property initialisers below only describe a bare instance, because build() assigns every
 * property right after constructing it.
 */
class ReportEvent private constructor() {

    /** 类型，0.代表VAP动画,1.代表YPP动画 */
    var type: Int = 0
    /** 重试次数 */
    var retryCount: Int = 0
    /** 状态 */
    var status: Int = 0

    /** 日志等级 */
    var level: String = ""
        set(value) {
            AppMethodBeat.i(48543)
            field = value
            AppMethodBeat.o(48543)
        }

    /** 场景/所属模块 */
    var scene: String = ""
        set(value) {
            AppMethodBeat.i(48544)
            field = value
            AppMethodBeat.o(48544)
        }

    /** 业务标识 */
    var bizTag: String? = ""

    /** 事件标题 */
    var title: String? = ""

    /**
     * 错误码
     * 未分类：-1
     */
    var errorCode: String? = "-1"

    /** 自定义事件标识 */
    var eventType: String = ""
        set(value) {
            AppMethodBeat.i(48545)
            field = value
            AppMethodBeat.o(48545)
        }

    /** 文件版本号 */
    var version: String? = ""

    /** 本地md5 */
    var localMd5: String? = ""

    /** 文件是否读取缓存 */
    var isCache: String? = ""


    var uuid: String = ""
        set(value) {
            AppMethodBeat.i(48546)
            field = value
            AppMethodBeat.o(48546)
        }

    /** 事件原因 */
    var reason: String = ""
        set(value) {
            AppMethodBeat.i(48547)
            field = value
            AppMethodBeat.o(48547)
        }

    /**
     * Any value other than 0 gives "YPP". For example, 0 gives "VAP", and both 1 and 5 give "YPP".
     */
    val typeName: String
        get() = if (type == 0) "VAP" else "YPP"

    /** 是否自动上报服务器，默认上报 */
    var enabled = true

    /** 详细日志、内容（大文本） */
    var content = ""
        set(value) {
            AppMethodBeat.i(48548)
            field = value
            AppMethodBeat.o(48548)
        }

    /** 自定义事件 */
    var event = ""
        set(value) {
            AppMethodBeat.i(48549)
            field = value
            AppMethodBeat.o(48549)
        }

    /** 扩展信息 */
    var extras: Map<String, String?>? = null

    /** 采样率 */
    var sampleRate = 2

    /**
     * A nested, not inner, class, so the unqualified names in its getters and setters resolve to
     * the builder's own private fields declared further down. Each getter therefore reports what
     * build() will copy, not a value of an existing event.
     */
    class Builder {
        private var extras: Map<String, String?>? = null
        fun getTitle() = title
        fun getScene() = scene
        fun getContent() = content
        fun getReason() = reason
        fun getEvent() = event
        fun getExtras() = extras
        fun getLevel() = level
        fun getBizTag() = bizTag
        fun getErrorCode() = errorCode
        fun getEventType() = eventType
        fun getVersion() = version
        fun getLocalMd5() = localMd5
        fun getIsCache() = isCache
        fun getUuid() = uuid
        fun isEnabled() = enabled
        fun getSampleRate() = sampleRate
        fun getType() = type
        fun getRetryCount() = retryCount
        fun getStatus() = status

        /**
         * Each setter except setLocalMd5 returns this builder, so calls chain, for example
         * Builder().setScene(s).setReason(r).build().
         */
        fun setContent(content: String): Builder {
            AppMethodBeat.i(48533)
            this.content = content
            AppMethodBeat.o(48533)
            return this
        }

        fun setTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setScene(scene: String): Builder {
            AppMethodBeat.i(48534)
            this.scene = scene
            AppMethodBeat.o(48534)
            return this
        }

        fun setReason(reason: String): Builder {
            AppMethodBeat.i(48535)
            this.reason = reason
            AppMethodBeat.o(48535)
            return this
        }

        fun setEvent(event: String): Builder {
            AppMethodBeat.i(48536)
            this.event = event
            AppMethodBeat.o(48536)
            return this
        }

        fun setExtras(extras: Map<String, String?>?): Builder {
            this.extras = extras
            return this
        }

        fun setLevel(level: String): Builder {
            AppMethodBeat.i(48537)
            this.level = level
            AppMethodBeat.o(48537)
            return this
        }

        fun setBizTag(bizTag: String?): Builder {
            this.bizTag = bizTag
            return this
        }

        fun setErrorCode(errorCode: String?): Builder {
            this.errorCode = errorCode
            return this
        }

        /**
         * The parameter is named resType, but its value is stored in eventType, which build()
         * copies unchanged.
         */
        fun setEventType(resType: String): Builder {
            AppMethodBeat.i(48538)
            this.eventType = resType
            AppMethodBeat.o(48538)
            return this
        }

        fun setVersion(version: String?): Builder {
            this.version = version
            return this
        }

        /**
         * Returns Unit instead of the builder, so it cannot sit in the middle of a chain and must
         * be called as its own statement.
         */
        fun setLocalMd5(localMD5: String) {
            AppMethodBeat.i(48539)
            this.localMd5 = localMD5
            AppMethodBeat.o(48539)
        }

        fun setIsCache(isCache: String): Builder {
            AppMethodBeat.i(48540)
            this.isCache = isCache
            AppMethodBeat.o(48540)
            return this
        }

        fun setUuid(uuid: String): Builder {
            AppMethodBeat.i(48541)
            this.uuid = uuid
            AppMethodBeat.o(48541)
            return this
        }

        fun setEnabled(enabled: Boolean): Builder {
            this.enabled = enabled
            return this
        }

        fun setStatus(status: Int): Builder {
            this.status = status
            return this
        }

        fun setSampleRate(sampleRate: Int): Builder {
            this.sampleRate = sampleRate
            return this
        }

        /**
         * build() copies this straight onto the event. A built event is therefore enabled only if
         * setEnabled(true) was called, although a bare ReportEvent starts at true.
         */
        private var enabled: Boolean = false
        private var type: Int = 0
        private var retryCount: Int = 0
        private var status: Int = 0
        private var title: String? = ""
        private var scene: String = ""
        private var content: String = ""
        private var reason: String = ""
        private var event: String = ""
        /**
         * Nullable here even though setLevel accepts only non-null, and build() falls back to "I"
         * with the elvis operator when it is null.
         */
        private var level: String? = "I"
        private var bizTag: String? = ""
        /**
         * Starts empty rather than at the "-1" that a bare event uses for unclassified errors.
         */
        private var errorCode: String? = ""
        private var eventType: String = ""
        private var version: String? = ""
        private var localMd5: String = ""
        private var isCache: String = ""
        private var uuid: String = ""
        private var sampleRate = 2

        fun setType(type: Int): Builder {
            this.type = type
            return this
        }

        fun setRetryCount(retryCount: Int): Builder {
            this.retryCount = retryCount
            return this
        }

        /**
         * Creates a new event on each call, so one builder can produce several events. extras is
         * assigned by reference, so all of them share the map that was passed to setExtras.
         */
        fun build(): ReportEvent {
            AppMethodBeat.i(48542)
            val reportEvent = ReportEvent()
            reportEvent.event = event.orEmptyString()
            reportEvent.scene = scene.orEmptyString()
            reportEvent.level = level ?: "I"
            reportEvent.extras = extras
            reportEvent.title = this.title
            reportEvent.bizTag = bizTag.orEmptyString()
            reportEvent.title = title.orEmptyString()
            reportEvent.errorCode = errorCode.orEmptyString()
            reportEvent.eventType = eventType
            reportEvent.version = version
            reportEvent.localMd5 = localMd5
            reportEvent.isCache = isCache
            reportEvent.uuid = uuid
            reportEvent.reason = reason.orEmptyString()
            reportEvent.type = type
            reportEvent.retryCount = retryCount
            reportEvent.enabled = enabled
            reportEvent.content = content.orEmptyString()
            reportEvent.sampleRate = sampleRate
            reportEvent.status = status
            AppMethodBeat.o(48542)
            return reportEvent
        }
    }
}
