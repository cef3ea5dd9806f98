package com.ixrovio.streaming.base

import com.velvatra.environment.EnvironmentService
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.dsl.koinApplication

/**
 * The screen room's own Koin application: its containers (module) are single per process and
 * apart from the camera room's (StmKoinContext).
 */
private val screenKoin: Koin by lazy {
    koinApplication {
        androidContext(EnvironmentService.getInstance().context)
        modules(module)
    }.koin
}

interface ScreenHelperKoinComponent : KoinComponent {

    override fun getKoin(): Koin = screenKoin
}
