/*
 * Holds one process-wide highLightId value, shared through a lazily created, synchronized
 * singleton instance.
 */
package com.ixrovio.live.liveroom.giftcontainer.highlight

import kotlin.LazyThreadSafetyMode

class GiftHighLightDataSingleton private constructor() {
    companion object {
        val instance: GiftHighLightDataSingleton by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { GiftHighLightDataSingleton() }
    }

    var highLightId = 0L
}
