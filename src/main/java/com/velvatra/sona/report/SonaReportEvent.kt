/*
 * Holds one report event: its fixed type flags, code, SDK code, content and reason, plus mutable
 * text fields and an optional extras map. Events are created only through the nested Builder. Its
 * build() passes the fixed values to the private constructor and then fills subject, event, level,
 * extras and supplier through the setters. Every IReport tests getType() with acceptsFlags.
 * DemeterReport and SorakaReport then read the remaining fields through the getters.
 */
package com.velvatra.sona.report

import androidx.annotation.IntDef
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.report.core.SorakaReport

/**
 * A report event, dispatched to the targets selected by its type flags.
 *
 */
class SonaReportEvent private constructor(
    @ReportType private val type: Int,
    private val code: Int,
    private val sdkCode: Int,
    private val content: String,
    private val reason: String
) {
    /**
     * Each flag is a separate single bit (1, 2, 4, 8, 16), so flags can be combined with or. For
     * example, FLAG_LOG or FLAG_SORAKA gives 17, which LogReport and SorakaReport accept and the
     * other targets reject, because each acceptsFlags tests only its own bit.
     */
    companion object Type {

        /**
         * To android log.
         */
        const val FLAG_LOG: Int = 1

        /**
         * To logan.
         */
        const val FLAG_LOGAN: Int = 1 shl 1

        /**
         * To sona api.
         */
        const val FLAG_API: Int = 1 shl 2

        /**
         * To demeter.
         */
        const val FLAG_DEMETER: Int = 1 shl 3

        /**
         * To soraka.
         */
        const val FLAG_SORAKA: Int = 1 shl 4
    }

    /**
     * Use  flags to specify the targets.
     */
    @IntDef(value = [FLAG_LOG, FLAG_LOGAN, FLAG_API, FLAG_DEMETER, FLAG_SORAKA], flag = true)
    @Retention(AnnotationRetention.SOURCE)
    annotation class ReportType

    /**
     * Category of report event.
     */
    private var category: String = ""

    /**
     * Subject of report event.
     */
    private var subject: String = ""

    /**
     * Scope of report event.
     */
    private var scope: String = ""

    /**
     * Owner of report event.
     */
    private var owner: String = ""

    /**
     * Event of report event
     */
    private var event: String = ""

    /**
     * Extra parameters to be associated to report event;
     */
    private var extras: Map<String, String>? = null

    /**
     * Level of report event.
     */
    private var level: String = ""

    /**
     * Supplier of sona.
     */
    private var supplier: String = ""

    /**
     * Tag of report event.
     */
    private var tag: String = ""

    /**
     * Returns the combined flag bits fixed at construction. There is no setter, so targets can
     * only be chosen through Builder.withType.
     */
    fun getType(): Int {
        return type
    }

    fun getCode(): Int {
        return code
    }

    fun getSdkCode(): Int {
        return sdkCode
    }

    fun getContent(): String {
        return content
    }

    fun getReason(): String {
        return reason
    }

    fun getCategory(): String {
        return category
    }

    /**
     * Builder has no category step, so category stays empty unless this is called after build().
     * DemeterReport uses category as bizId and as the prefix of subBizId.
     */
    fun setCategory(category: String) {
        AppMethodBeat.i(4079)
        this.category = category
        AppMethodBeat.o(4079)
    }

    fun getSubject(): String {
        return subject
    }

    fun setSubject(subject: String) {
        AppMethodBeat.i(4082)
        this.subject = subject
        AppMethodBeat.o(4082)
    }

    fun getScope(): String {
        return scope
    }

    fun setScope(scope: String) {
        AppMethodBeat.i(4084)
        this.scope = scope
        AppMethodBeat.o(4084)
    }

    fun getOwner(): String {
        return owner
    }

    fun setOwner(owner: String) {
        AppMethodBeat.i(4086)
        this.owner = owner
        AppMethodBeat.o(4086)
    }

    fun getEvent(): String {
        return event
    }

    fun setEvent(event: String) {
        AppMethodBeat.i(4088)
        this.event = event
        AppMethodBeat.o(4088)
    }

    fun setExtras(extras: Map<String, String>?) {
        this.extras = extras
    }

    fun getExtras(): Map<String, String>? {
        return extras
    }

    /**
     * SorakaReport logs only for LEVEL_INFO, LEVEL_WARN and LEVEL_ERROR. Any other string makes it
     * skip the log call.
     */
    fun setLevel(level: String) {
        AppMethodBeat.i(4089)
        this.level = level
        AppMethodBeat.o(4089)
    }

    fun getLevel(): String {
        return level
    }

    /**
     * Like category, tag has no Builder step and stays empty until set here.
     */
    fun setTag(tag: String) {
        AppMethodBeat.i(4091)
        this.tag = tag
        AppMethodBeat.o(4091)
    }

    fun getTag(): String {
        return tag
    }

    fun setSupplier(supplier: String) {
        AppMethodBeat.i(4092)
        this.supplier = supplier
        AppMethodBeat.o(4092)
    }

    fun getSupplier(): String {
        return supplier
    }

    /**
     * A builder to make your SonaReportEvent.
     *
     */
    class Builder {

        /**
         * Properties can be read from outside but are changed only through the with* methods. Each
         * of those returns this, so calls can be chained before build().
         */
        var code = 0
            private set
        var sdkCode = 0
            private set
        /**
         * These are nullable so that build() can fall back to defaults, although the with* methods
         * accept only non-null strings.
         */
        var subject: String? = ""
            private set
        var content: String? = ""
            private set
        var reason: String? = ""
            private set
        var event: String? = ""
            private set
        var extras: Map<String, String>? = null
            private set
        /**
         * Defaults to info level, so events built without withLevel are logged by SorakaReport
         * through Soraka.logInfo.
         */
        var level: String? = SorakaReport.LEVEL_INFO
            private set
        var supplier: String? = ""
            private set

        /**
         * Defaults to FLAG_LOG alone, so an event built without withType passes only
         * LogReport.acceptsFlags.
         */
        @SonaReportEvent.ReportType
        var type = FLAG_LOG
            private set

        fun withCode(code: Int): Builder {
            this.code = code
            return this
        }

        fun withSdkCode(sdkCode: Int): Builder {
            this.sdkCode = sdkCode
            return this
        }

        fun withContent(content: String): Builder {
            AppMethodBeat.i(4060)
            this.content = content
            AppMethodBeat.o(4060)
            return this
        }

        fun withReason(reason: String): Builder {
            AppMethodBeat.i(4062)
            this.reason = reason
            AppMethodBeat.o(4062)
            return this
        }

        /**
         * Replaces the current flags rather than adding to them. Pass the or of all wanted bits in
         * one call, for example FLAG_LOG or FLAG_API, which is 5.
         */
        fun withType(@SonaReportEvent.ReportType type: Int): Builder {
            this.type = type
            return this
        }

        fun withSubject(subject: String): Builder {
            AppMethodBeat.i(4064)
            this.subject = subject
            AppMethodBeat.o(4064)
            return this
        }

        fun withEvent(event: String): Builder {
            AppMethodBeat.i(4067)
            this.event = event
            AppMethodBeat.o(4067)
            return this
        }

        /**
         * Null is allowed here and is handed on unchanged to the Soraka log calls as the extras.
         */
        fun withExtras(extras: Map<String, String>?) : Builder {
            this.extras = extras
            return this
        }

        fun withLevel(level: String): Builder {
            AppMethodBeat.i(4071)
            this.level = level
            AppMethodBeat.o(4071)
            return this
        }

        fun withSupplier(supplier: String): Builder {
            AppMethodBeat.i(4072)
            this.supplier = supplier
            AppMethodBeat.o(4072)
            return this
        }

        /**
         * Creates the event with the constructor-only values first, then applies the remaining
         * fields through the setters. Category, scope, owner and tag are not touched, so they stay
         * empty.
         */
        fun build(): SonaReportEvent {
            AppMethodBeat.i(4075)
            val event = SonaReportEvent(type, code, sdkCode, content ?: "", reason ?: "")
                .also {
                    it.setSubject(subject = this.subject ?: "")
                    it.setEvent(event = this.event ?: "")
                    // A null level falls back to LEVEL_INFO rather than an empty string, matching
                    // the Builder default.
                    it.setLevel(level = level ?: SorakaReport.LEVEL_INFO)
                    it.setExtras(extras = this.extras)
                    it.setSupplier(supplier = this.supplier ?: "")
                }
            AppMethodBeat.o(4075)
            return event
        }
    }
}
