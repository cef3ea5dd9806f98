/*
 * Bundles stream, RTC and CDN identifiers plus an extension object into one serializable value.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

/**
 * Only rtcRoomId is reassignable; serializing an instance also requires ext's type to be
 * Serializable.
 */
data class VideoLinkContentData(
        val streamUrl: String,
        val rtcAppId: String,
        val uid: String,
        val otherUid: String,
        val rtcSupplier: String,
        val rtcRoomToken: String,
        val streamId: String,
        val cdnSupplier: String,
        val bizId: String,
        val rtcUserId: String,

        var rtcRoomId: String,
        val rtcOtherUserId: String,
        val cdnAppId: String,
        val cdnBizId: String,

        val ext: VideoLinkContentDataExt
) : Serializable
