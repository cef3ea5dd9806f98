/*
 * Serializable stream description in which every field except the streamRoomId map may be null.
 */
package com.velvatra.sona.component.video

import java.io.Serializable

data class VoiceLinkStream(
    var supplier: String?,
    var type: String?,
    var pushMode: String?,
    var pullMode: String?,
    var streamId: String?,
    var streamRoomId: HashMap<String, String>
) : Serializable
