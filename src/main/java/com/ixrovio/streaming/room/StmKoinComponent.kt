/*
 * Points implementers at the room's own Koin container instead of the global one.
 */
package com.ixrovio.streaming.room

import org.koin.core.Koin
import org.koin.core.component.KoinComponent

interface StmKoinComponent : KoinComponent {

    override fun getKoin(): Koin {
        return StmKoinContext.getKoin()
    }

}
