/*
 * Serializable holder for a video link end record: uid, bizId, productCode and an ext payload, all
 * required.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

data class VideoLinkEndData(
    var uid: String,
    var bizId: String,
    var productCode: String,
    var ext: VideoLinkEndExtData

) : Serializable
