package com.ixrovio.live.liveroom.giftcontainer.effect.view

/**
 * 礼物特效档位（由 trickLevel 1/2/3 而来）
 */
enum class SpecialLevel {
    LOW, MIDDLE, HIGH
}
