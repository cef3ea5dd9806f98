/*
 * Extension functions for conversion. One fills a NonContractPanelInfo from UnContractGameInfo,
 * and the other builds a LinkContentData from RTCInfo. The JvmName keeps the Java-facing class
 * name fixed at PlayWithConvertUtilsKt.
 */
@file:JvmName("PlayWithConvertUtilsKt")

package com.ixrovio.live.liveroom.pendantcontainer.playwith.noncontract

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.orEmptyString
import com.ixrovio.baselive.user.model.UnContractGameInfo
import com.ixrovio.live.liveroom.common.data.bean.RTCInfo
import com.ixrovio.live.liveroom.common.entity.NonContractPanelInfo
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.LinkContentDataExt

fun UnContractGameInfo.toNonContractPanelInfo(info: NonContractPanelInfo?) : NonContractPanelInfo {
    AppMethodBeat.i(49599)
    // A non-null panel is changed in place and returned, so the caller's object changes too. Only
    // null makes a new instance.
    var panelInfo = info
    if (panelInfo == null) {
        panelInfo = NonContractPanelInfo()
    }
    panelInfo.gameName = this.gameName.orEmptyString()
    panelInfo.gameIcon = this.appIcon.orEmptyString()
    panelInfo.gameBg = this.appBackground.orEmptyString()
    panelInfo.gameId = this.gameId.toString()
    panelInfo.landScapeGameBg = this.appHengBackground.orEmptyString()
    // The landscape icon also comes from appIcon, so it always matches gameIcon.
    panelInfo.landScapeIcon = this.appIcon.orEmptyString()
    panelInfo.gamePkgUrl = this.gameSchema.orEmptyString()
    return panelInfo.also { AppMethodBeat.o(49599) }
}

fun RTCInfo.toLinkContentData(): LinkContentData {
    // Each copied RTC field goes through orEmpty, so a missing value becomes an empty string.
    // cdnSupplier is the same fixed literal whatever RTCInfo holds, and ext is always a new
    // LinkContentDataExt.
    AppMethodBeat.i(49600)
    // Only the RTC and CDN ids and the token are carried over; the stream, the other side and
    // the biz fields are always empty.
    return LinkContentData(
        streamUrl = "",
        rtcAppId = this.rtcAppId.orEmpty(),
        uid = this.uid.orEmpty(),
        otherUid = "",
        rtcSupplier = this.rtcSupplier.orEmpty(),
        rtcRoomToken = this.rtcRoomToken.orEmpty(),
        streamId = "",
        cdnSupplier = "NEW_ACCOMPANY",
        bizId = "",
        rtcUserId = this.rtcUserId.orEmpty(),
        rtcRoomId = this.rtcRoomId.orEmpty(),
        rtcOtherRoomId = "",
        rtcOtherUserId = "",
        cdnAppId = this.cdnAppId.orEmpty(),
        cdnBizId = this.cdnBizId.orEmpty(),
        bizType = "",
        bid = null,
        ext = LinkContentDataExt()
    ).also { AppMethodBeat.o(49600) }
}
