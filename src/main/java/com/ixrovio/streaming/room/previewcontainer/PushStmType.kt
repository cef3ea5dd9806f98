/*
 * Holds type ids that KindChangeUtils compares against; pendingType starts at -1, fallbackType at
 * 3, and both can be set only inside this object.
 */
package com.ixrovio.streaming.room.previewcontainer

import com.ixrovio.baselive.constant.LiveType

object PushStmType {
    var pendingType = -1
        private set

    var fallbackType: Int = 3
        private set

    val videoTypeId = LiveType.VIDEO_LIVE.typeId

    val audioTypeId = LiveType.AUDIO_LIVE.typeId
}
