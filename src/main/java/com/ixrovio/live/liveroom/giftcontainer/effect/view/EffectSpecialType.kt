/*
 * An enum with two values for choosing how a gift effect is rendered.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

/**
 * 礼物特效的播放方式：MP4 动效或涂鸦
 */
enum class EffectSpecialType {
    MP4, GRAFFITI
}
