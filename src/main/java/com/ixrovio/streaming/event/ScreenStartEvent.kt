/*
 * Carries the room info and chosen quality for starting a stream. Both are nullable and can be
 * reassigned after construction.
 */
package com.ixrovio.streaming.event

import com.ixrovio.streaming.data.bean.ScreenQuality
import com.ixrovio.streaming.data.bean.StreamRoomInfo

/**
 *
 *  Description :开播事件
 */
class ScreenStartEvent(simpleLiveInfo: StreamRoomInfo?, qualitySelect: ScreenQuality?) {
    var roomInfo:StreamRoomInfo? = simpleLiveInfo
    var quality:ScreenQuality? = qualitySelect
}
