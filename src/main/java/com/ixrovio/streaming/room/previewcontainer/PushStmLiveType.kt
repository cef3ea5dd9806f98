/*
 * Holds LiveType ids; videoTypeId and videoAltTypeId both take VIDEO_LIVE's id.
 */
package com.ixrovio.streaming.room.previewcontainer

import com.ixrovio.baselive.constant.LiveType

object PushStmLiveType {
    val videoTypeId = LiveType.VIDEO_LIVE.typeId

    val videoAltTypeId = LiveType.VIDEO_LIVE.typeId

    val audioTypeId = LiveType.AUDIO_LIVE.typeId
}
