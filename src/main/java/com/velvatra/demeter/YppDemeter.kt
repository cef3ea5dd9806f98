/*
 * Public entry point for the event recorder. init passes the application and init model to
 * YppDemeterManager. Both submit overloads pass a Builder to YppDemeterManager.recordEvent, and
 * the one-argument form passes false for immediacy. Builder collects one record's fields through
 * chained setters that return the same instance. Its properties can be read from outside but
 * changed only through those setters.
 */
package com.velvatra.demeter

import android.app.Application
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.demeter.entity.DemeterCategory
import com.velvatra.demeter.entity.DemeterInitModel
import com.velvatra.demeter.entity.DemeterLevel
import com.velvatra.demeter.function.YppDemeterManager
import kotlin.jvm.JvmStatic

/**
 * Demeter 对外入口，负责初始化与提交记录
 */
object YppDemeter {


    @JvmStatic
    fun init(application: Application, demeterInitModel: DemeterInitModel) {
        AppMethodBeat.i(7870)
        YppDemeterManager.init(application,demeterInitModel)
        AppMethodBeat.o(7870)
    }

    @JvmStatic
    fun submit(builder: Builder) {
        AppMethodBeat.i(7872)
        // Same as submit(builder, false).
        YppDemeterManager.recordEvent(builder,false)
        AppMethodBeat.o(7872)
    }


    @JvmStatic
    fun submit(builder: Builder,isImmediate: Boolean) {
        AppMethodBeat.i(7875)
        // isImmediate is forwarded unchanged, and its effect is decided inside YppDemeterManager.
        YppDemeterManager.recordEvent(builder,isImmediate)
        AppMethodBeat.o(7875)
    }

    @JvmStatic
    fun newBuilder(reason:String): Builder {
        AppMethodBeat.i(7879)
        // Equivalent to calling Builder(reason) directly, but reachable statically from Java.
        val builder = Builder(reason)
        AppMethodBeat.o(7879)
        return builder
    }

    class Builder(reason: String) {
        /**
         * Defaults to CODELOG when category() is never called.
         */
        var category: DemeterCategory = DemeterCategory.CODELOG
            private  set

        /**
         * Null means not set. The setters accept only non-null Strings, so bizId, subBizId and
         * content cannot be cleared once set.
         */
        var bizId: String? = null
            private  set

        var subBizId: String? = null
            private  set

        var level: DemeterLevel = DemeterLevel.NORMAL
            private  set

        /**
         * The empty default is always replaced by the constructor argument in init, and reason()
         * can replace it again later.
         */
        var reason: String = ""
            private  set

        var content: String? = null
            private  set

        init {
            AppMethodBeat.i(7865)
            this.reason = reason
            AppMethodBeat.o(7865)
        }

        fun category(category: DemeterCategory): Builder {
            AppMethodBeat.i(7850)
            this.category = category
            AppMethodBeat.o(7850)
            return this
        }

        fun bizId(bizId: String): Builder {
            AppMethodBeat.i(7853)
            this.bizId = bizId
            AppMethodBeat.o(7853)
            return this
        }

        fun subBizId(subBizId: String): Builder {
            AppMethodBeat.i(7857)
            this.subBizId = subBizId
            AppMethodBeat.o(7857)
            return this
        }

        fun level(level: DemeterLevel): Builder {
            AppMethodBeat.i(7859)
            this.level = level
            AppMethodBeat.o(7859)
            return this
        }

        fun reason(reason: String): Builder {
            AppMethodBeat.i(7861)
            this.reason = reason
            AppMethodBeat.o(7861)
            return this
        }

        fun content(content: String): Builder {
            AppMethodBeat.i(7864)
            this.content = content
            AppMethodBeat.o(7864)
            return this
        }
    }
}
