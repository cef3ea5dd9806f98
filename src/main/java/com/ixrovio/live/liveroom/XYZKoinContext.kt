/*
 * Holds a standalone Koin container for xyzModule, kept apart from the global Koin context and
 * bound to the application context from EnvironmentService. It is built lazily on the first
 * getKoin call and reused for every later call.
 */
package com.ixrovio.live.liveroom

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.environment.EnvironmentService
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.koinApplication

object XYZKoinContext {
    /**
     * Kotlin's default lazy is synchronized, so the container is built only once even if several
     * threads ask at the same time.
     */
    private val koin: Lazy<Koin> = lazy {
        AppMethodBeat.i(29220)
        val app = koinApplication {
            AppMethodBeat.i(29218)
            // EnvironmentService must already hold a context when getKoin is first called, as the
            // container is built at that moment.
            androidContext(EnvironmentService.getInstance().context)
            modules(xyzModule)
            AppMethodBeat.o(29218)
        }

        val koin = app.koin
        AppMethodBeat.o(29220)
        koin
    }

    fun getKoin(): Koin {
        AppMethodBeat.i(29223)
        val value = koin.value
        AppMethodBeat.o(29223)
        return value
    }
}
