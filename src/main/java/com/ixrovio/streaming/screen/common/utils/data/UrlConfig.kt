/*
 * Builds web page URLs for the helper. getBaseUrl joins ApiConfig's web host with a fixed path
 * ending in a hash route, and each builder appends query parameters to that base.
 */
package com.ixrovio.streaming.screen.common.utils.data

import android.net.Uri
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.ApiConfig

/**
 *  描述：Url地址配置中心
 */
object UrlConfig {

    /**
     * 直播间信息链接
     */
    fun buildLiveInfoUrl(anchorUid: String?, gameId: Int?, gameName: String?): String {
        AppMethodBeat.i(44153)
        // Only gameName is percent-encoded. The other values are joined as they are, and a null
        // anchorUid or gameId appears as the text "null".
        val urlStr = getBaseUrl() + "info?anchorUid=" + anchorUid + "&gameId=" + gameId + "&gameName=" + Uri.encode(gameName)
        AppMethodBeat.o(44153)
        return urlStr
    }

    /**
     * 直播链接
     */
    fun buildLiveRoomUrl(liveRoomId: String, anchorUid: String?, gameId: Int): String {
        AppMethodBeat.i(44154)
        // The query string comes directly after the "#/" route, so the room id and uid appear
        // without any encoding.
        val urlStr = getBaseUrl() + "?liveRoomId=" + liveRoomId + "&anchorUid=" + anchorUid + "&gameId=" + gameId
        AppMethodBeat.o(44154)
        return urlStr
    }

    fun getBaseUrl(): String {
        AppMethodBeat.i(44155)
        val urlStr = ApiConfig.getWebHost() + "/xxq/livehelper-play/index#/"
        AppMethodBeat.o(44155)
        return urlStr
    }
}
