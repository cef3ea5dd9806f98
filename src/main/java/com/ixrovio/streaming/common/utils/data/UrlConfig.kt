/*
 * Builds helper-page URLs on the ApiConfig host. Only gameName is URI-encoded, and a null argument
 * is written as the text "null".
 */
package com.ixrovio.streaming.common.utils.data

import android.net.Uri
import com.ixrovio.network.ApiConfig

object UrlConfig {
    fun buildInfoUrl(audienceUid: String?, gId: Int?, gameName: String?): String {
        return "${baseUrl()}info?anchorUid=${audienceUid}&gameId=${gId}&gameName=${Uri.encode(gameName)}"
    }

    fun buildPlayUrl(liveRoomId: String, anchorUid: String?, gameId: Int): String {
        return "${baseUrl()}?liveRoomId=${liveRoomId}&anchorUid=$anchorUid&gameId=${gameId}"
    }

    fun baseUrl(): String {
        return ApiConfig.getHost() + "/xxq/livehelper-play/index#/"
    }
}
