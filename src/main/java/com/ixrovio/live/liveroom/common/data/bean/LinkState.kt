package com.ixrovio.live.liveroom.common.data.bean

/**
 * 语音连麦状态，state 为 VoiceLinkData.linkState 里存的值
 */
sealed class LinkState(val state: Int) {
    object Default : LinkState(0)
    object LinkMicOn : LinkState(1)
}
