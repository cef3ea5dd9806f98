/*
 * Groups the stream URL with RTC and CDN identifiers for this user and another user into one
 * Serializable value object.
 */
package com.velvatra.sona.data.entity

import java.io.Serializable

/**
 * Only rtcRoomToken, streamId, rtcRoomId and rtcOtherRoomId are var, so they can change on an
 * existing instance; bid alone may be null. Java serialization also fails unless ext is
 * Serializable.
 */
data class LinkContentData(
        val streamUrl: String,
        val rtcAppId: String,
        val uid: String,
        val otherUid: String,
        val rtcSupplier: String,
        var rtcRoomToken: String,
        var streamId: String,
        val cdnSupplier: String,
        val bizId: String,
        val rtcUserId: String,
        var rtcRoomId: String,
        var rtcOtherRoomId: String,
        val rtcOtherUserId: String,
        val cdnAppId: String,
        val cdnBizId: String,
        val bizType: String,
        val bid: String?,
        val ext: LinkContentDataExt
) : Serializable
