/*
 * Reads a live-room Uri's query parameters into typed fields once, in the constructor. A missing
 * string parameter becomes an empty string. A missing numeric one becomes zero, except liveType,
 * which falls back to the video-live type id. pullUrl and liveType are fixed after construction,
 * while callers can overwrite every other field.
 */
package com.ixrovio.live.liveroom.common.entity

import android.net.Uri
import com.ixrovio.baselive.constant.LiveType

/**
 * liveRoom create params
 */
class LiveRoomCreateParam(uri: Uri) {
    var liveRoomId: String
    var liveId: String
    var anchorUid: String//主播id
    val pullUrl: String
    val liveType: Int
    var anchorAvatar: String
    var searchWord: String
    var trackInfo: String
    var extraAwakenScheme: String
    var finishScheme: String
    var listType: Int
    var categoryId: Int
    var thirdCategoryId: Int
    var source: Int
    var localSource: Int
    var tabSubType: Int
    var landscape: Boolean
    var innerRefresh: Boolean
    var leaveLiveTip: String//退出直播间弹窗的提示文本
    var withoutAlertDialog: Boolean

    init {
        liveRoomId = uri.getQueryParameter("liveRoomId") ?: ""
        liveId = uri.getQueryParameter("liveId") ?: ""
        anchorUid = uri.getQueryParameter("anchorUid") ?: ""
        pullUrl = uri.getQueryParameter("pullUrl") ?: ""
        // A present but non-numeric value makes toInt throw NumberFormatException, so construction
        // fails instead of defaulting. The same holds for the other numeric parameters below.
        liveType = uri.getQueryParameter("liveType")?.toInt() ?: LiveType.VIDEO_LIVE.typeId
        anchorAvatar = uri.getQueryParameter("anchorAvatar") ?: ""
        searchWord = uri.getQueryParameter("searchWord") ?: ""
        trackInfo = uri.getQueryParameter("trackInfo") ?: ""
        extraAwakenScheme = uri.getQueryParameter("extraAwakenScheme") ?: ""
        finishScheme = uri.getQueryParameter("finishScheme") ?: ""
        listType = uri.getQueryParameter("listType")?.toInt() ?: 0
        categoryId = uri.getQueryParameter("categoryId")?.toInt() ?: 0
        thirdCategoryId = uri.getQueryParameter("thirdCategoryId")?.toInt() ?: 0
        source = uri.getQueryParameter("source")?.toInt() ?: 0
        localSource = uri.getQueryParameter("localSource")?.toInt() ?: 0
        tabSubType = uri.getQueryParameter("tabSubType")?.toInt() ?: 0
        // The true default applies only when the parameter is absent. A value of "false" or "0",
        // ignoring case, gives false, and any other value gives true.
        landscape = uri.getBooleanQueryParameter("landscape", true)
        innerRefresh = uri.getBooleanQueryParameter("innerRefresh", false)
        leaveLiveTip = uri.getQueryParameter("leaveLiveTip") ?: ""
        withoutAlertDialog = uri.getBooleanQueryParameter("withoutAlertDialog", false)
    }
}
