/*
 * An enum with two values for the custom gift preview area.
 */
package com.ixrovio.live.liveroom.giftcontainer.custommade.bean

/**
 * 定制礼物预览区：展开 / 收起
 */
enum class PreviewState {
    EXPAND, FOLD
}
