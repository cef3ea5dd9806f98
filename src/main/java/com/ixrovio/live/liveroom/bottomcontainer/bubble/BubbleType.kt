/*
 * Three plain constants with no fields or behaviour of their own.
 */
package com.ixrovio.live.liveroom.bottomcontainer.bubble

/**
 * 底部气泡类型：过期礼物、星光笔记、首充礼物
 */
enum class BubbleType {
    PAST_GIFT, STAR_NOTE, FIRST_RECHARGE_GIFT
}
