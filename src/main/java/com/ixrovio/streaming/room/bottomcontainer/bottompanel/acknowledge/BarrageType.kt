package com.ixrovio.streaming.room.bottomcontainer.bottompanel.acknowledge

/**
 * The two kinds of the host's barrages, with the type the barrage list and save requests send:
 * thank-you barrages 1, custom (auto-send) barrages 2.
 */
enum class BarrageType(val type: Int) {
    THANKS(1),
    CUSTOM(2)
}
