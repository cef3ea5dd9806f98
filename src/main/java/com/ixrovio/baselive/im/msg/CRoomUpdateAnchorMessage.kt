/*
 * Handles the anchor level-up notice of type 11202 on top of the user-update message. parseData
 * runs the parent parsing, then stores level and levelIcon as anchor values. needLevelUpPopup
 * follows the SDK's creator configuration, and build makes one fixed line in the system-message
 * color that also serves as the danmu text.
 */
package com.ixrovio.baselive.im.msg

import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class CRoomUpdateAnchorMessage : CRoomUpdateUserMessage(11202) {

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19250)
        super.parseData(data)
        anchorLevel = data.getIntValue("level")
        anchorLevelIcon = data.getString("levelIcon")
        AppMethodBeat.o(19250)
    }

    override fun needLevelUpPopup(): Boolean {
        AppMethodBeat.i(19255)
        // Whether the popup shows depends on the SDK-wide creator setting, not on anything parsed
        // from this message.
        val mutableAnchorLevel = IMSdk.getInstance().creatorConfig
        AppMethodBeat.o(19255)
        return mutableAnchorLevel
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19258)
        // Rich format is turned off whatever argument is passed, and super.build is not called, so
        // only content and danmuText are set here.
        this.richFormat = false
        val builder = SpanUtils()
            .append("主播等级已升级至 ")
            .setForegroundColor(LiveColorHelper.getSysMsgColor())
            .create()
        content = builder
        // danmuText points to the same span as content.
        danmuText = content
        AppMethodBeat.o(19258)
        return this
    }

    override fun needFilter(): Boolean {
        // needFilter and needFloatAnimation both return false, so these notices are neither
        // filtered nor float-animated.
        return false
    }

    override fun needFloatAnimation(): Boolean {
        return false
    }
}
