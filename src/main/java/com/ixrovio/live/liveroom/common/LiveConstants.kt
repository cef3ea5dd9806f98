package com.ixrovio.live.liveroom.common

/**
 * Shared integer values and the bundle route prefix used by the live room.
 */
object LiveConstants {
    const val VALUE_0 = 0
    const val VALUE_1 = 1
    const val VALUE_3 = 3
    const val BUNDLE_PREFIX = "bundle://Live_"
}
