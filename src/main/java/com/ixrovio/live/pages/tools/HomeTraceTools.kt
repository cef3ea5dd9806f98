/*
 * Builds parameter maps for room tracking events and sends them through YppTracker.trackPage,
 * under the page and element ids given at construction. Both methods derive the anchor, room type,
 * hero label and cover type the same way. Their key names differ (trackInfo versus trackinfo), and
 * so does categoryId: exposure sends the constructor value, while show always sends "2".
 */
package com.ixrovio.live.pages.tools

import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.pages.api.bean.res.HomeRoomInfo
import com.velvatra.tracker.YppTracker
import java.util.HashMap

class HomeTraceTools(
    val pageId: String,
    val elementId: String,
    val categoryId: String,
    val coverABTest: String? = null,
) {

    init {
        AppMethodBeat.i(50789)
        AppMethodBeat.o(50789)
    }

    /**
     * 曝光统计
     */
    fun trackRoomExposure(position: Int, roomInfo: Any?) {
        AppMethodBeat.i(50787)
        val paramMap = HashMap<String, String?>()
        paramMap["position"] = position.toString()

        (roomInfo as? HomeRoomInfo)?.let {
            paramMap["trackInfo"] = it.recTrackInfo
            paramMap["abtest"] = coverABTest
            // When a live round exists, its uid wins over the room's own anchorUid.
            paramMap["anchor_id"] = if (it.livingRoundVO != null) it.livingRoundVO!!.uid else it.anchorUid
            paramMap["labelType"] = it.labelType
            paramMap["tagName"] = it.tagName
            // Any roomType other than PERSONAL, including null, maps to "2".
            paramMap["liveRoomType"] = if ("PERSONAL" == it.roomType) "1" else "2"
            paramMap["roomId"] = it.liveRoomId
            // The kill key is sent only when tagContent is non-zero; otherwise it is absent.
            if (it.tagContent != 0) paramMap["kill"] = it.tagContent.toString()
            paramMap["liveId"] = it.liveId
            // Gives "1" when a custom label exists and "2" when it is null or empty.
            paramMap["heroLabel"] = if (TextUtils.isEmpty(it.customLabel)) "2" else "1"
            // The "square" variant reports the square cover type; any other value, including null,
            // reports coverImgType.
            paramMap["cover_type"] = if ("square" == coverABTest) it.coverImgSquareType else it.coverImgType
            paramMap["topCategory_id"] = it.topCategoryId
            paramMap["categoryId"] = categoryId
        }

        YppTracker.trackPage(elementId, pageId, paramMap)
        AppMethodBeat.o(50787)
    }

    /**
     * 用户页面浏览
     */
    fun trackRoomShow(position: Int, currentPosition: Int, info: HomeRoomInfo?) {
        AppMethodBeat.i(50788)
        // With no room there is nothing to report, so no event is sent at all.
        if (info == null) {
            AppMethodBeat.o(50788)
            return
        }
        val parmaMap = HashMap<String, String?>()
        parmaMap["position"] = position.toString()
        parmaMap["anchor_id"] = if (info.livingRoundVO != null) info.livingRoundVO?.uid else info.anchorUid
        parmaMap["trackinfo"] = info.recTrackInfo
        parmaMap["tagName"] = info.tagName
        parmaMap["labelType"] = info.labelType
        parmaMap["liveRoomType"] = if ("PERSONAL" == info.roomType) "1" else "2"
        parmaMap["roomId"] = info.liveRoomId
        parmaMap["liveId"] = info.liveId
        parmaMap["heroLabel"] = if (TextUtils.isEmpty(info.customLabel)) "2" else "1"
        parmaMap["cover_type"] = if ("square" == coverABTest) {
            // The item at currentPosition reports cover type "3" instead of its image type. For
            // example, position 4 with currentPosition 4 gives "3", while position 5 gives the
            // image type.
            if (position == currentPosition) "3" else info.coverImgSquareType
        } else {
            if (position == currentPosition) "3" else info.coverImgType
        }
        parmaMap["topCategory_id"] = info.topCategoryId
        parmaMap["categoryId"] = "2"
        YppTracker.trackPage(elementId, pageId, parmaMap)
        AppMethodBeat.o(50788)
    }

    /**
     * Delegates to the primary constructor with coverABTest set to null.
     */
    constructor(pageId: String, elementId: String, categoryId: String) : this(pageId, elementId, categoryId, null) {
        AppMethodBeat.i(50791)
        AppMethodBeat.o(50791)
    }

}
