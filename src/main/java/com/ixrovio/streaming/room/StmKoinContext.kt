/*
 * Builds a separate Koin application from roomKoinModule, with the environment context, on the
 * first getKoin call, then reuses it for every later call.
 */
package com.ixrovio.streaming.room

import com.velvatra.environment.EnvironmentService
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.koinApplication

/**
 * 公用直播间实例Koin容器
 */
object StmKoinContext {

    private val koinLazy = lazy {
        koinApplication {
            androidContext(EnvironmentService.getInstance().context)
            modules(roomKoinModule)
        }.koin
    }

    fun getKoin(): Koin {
        return koinLazy.value
    }
}
