/*
 * Turns the room notice into a system chat line in the system-message color. build only delegates
 * to buildNotice, which fills content on this instance and returns it. Notices over 100 characters
 * are cut, with a second line pointing to the notice button.
 */
package com.ixrovio.baselive.im.msg

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils

/**
 * @ClassName CRoomNoticeMessage
 * @Description 直播间公告
 */
class CRoomNoticeMessage(var roomNotice: String) : AbsCRoomMessage(-1) {

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19167)
        //加载完整公告（只显示100个字）
        val message = buildNotice(richFormat)
        AppMethodBeat.o(19167)
        return message
    }

    fun buildNotice(richFormat: Boolean): CRoomNoticeMessage {
        AppMethodBeat.i(19166)
        this.richFormat = false
        val spannableStringBuilder = SpanUtils()
        // Example: a 130-character notice keeps characters 0 to 99, adds "...", then a newline and
        // the hint in base_live_white70_color. A notice of exactly 100 characters is shown whole.
        if (roomNotice.length > 100) {
            var s = roomNotice.subSequence(0, 100)
            spannableStringBuilder.append(s.toString() + "...")
                .setForegroundColor(LiveColorHelper.getSysMsgColor())
                .append("\n")
                .append("查看完整公告请点击左上角公告按钮")
                .setForegroundColor(ResourceUtil.getColor(R.color.base_live_white70_color))
        } else {
            spannableStringBuilder.append(roomNotice)
                .setForegroundColor(LiveColorHelper.getSysMsgColor())
        }
        content = spannableStringBuilder.create()
        AppMethodBeat.o(19166)
        return this
    }
}
