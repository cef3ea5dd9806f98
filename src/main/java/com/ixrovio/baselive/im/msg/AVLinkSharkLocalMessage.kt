/*
 * Builds a local notice of type -10001 that names the tooth number found safe with the perspective
 * glass. build ignores its argument and forces richFormat to false. It writes the text in the
 * system color, then buildContentImg appends the tooth notice drawable, passing the same type and
 * toothNo.
 */
package com.ixrovio.baselive.im.msg

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

class AVLinkSharkLocalMessage(val toothNo: Int) : AbsCRoomMessage(-10001) {
    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18191)
        this.richFormat = false
        // With toothNo 3 the text ends in "3号牙齿".
        var text = "使用透视镜发现安全牙齿：${toothNo}号牙齿"
        val spanUtils = SpanUtils().apply {
            append(text).setForegroundColor(LiveColorHelper.getSysMsgColor())
            buildContentImg(
                this,
                R.drawable.base_live_shark_tooth_notice,
                -10001,
                toothNo,
                70f,
                20f
            )
        }
        content = spanUtils.create()
        AppMethodBeat.o(18191)
        return this
    }
}
