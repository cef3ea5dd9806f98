/*
 * Builds the system chat line telling the viewer they entered the room hidden. The line has a
 * clickable prompt followed by an icon. Tapping the prompt routes through ARouter to scheme, but
 * only when scheme is non-empty. parseData adds nothing to the base parsing, so scheme must be
 * assigned by a caller before the tap has any effect. build fills content on this instance and
 * returns it.
 */
package com.ixrovio.baselive.im.msg

import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.SpanUtils

/**
 * @ClassName CRoomNobleHideMessage
 * @Description 进入直播间消息
 */
class CRoomNobleHideMessage : AbsCRoomMessage(-1) {

    /**
     * Stays empty unless a caller sets it, since parseData never reads it; while empty, a tap on
     * the prompt is ignored.
     */
    var scheme: String = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19160)
        super.parseData(data)
        AppMethodBeat.o(19160)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19162)
        this.richFormat = false
        val spanUtils = SpanUtils()
            .append("您已隐身进入直播间，点击可设置 ")
            .setClickSpan(object : ClickableSpan() {
                // Overrides the default link look without calling super: the prompt takes the
                // system-message color and has no underline.
                override fun updateDrawState(ds: TextPaint) {
                    AppMethodBeat.i(19154)
                    ds.color = LiveColorHelper.getSysMsgColor()
                    ds.isUnderlineText = false
                    AppMethodBeat.o(19154)
                }

                override fun onClick(widget: View) {
                    AppMethodBeat.i(19155)
                    if (!TextUtils.isEmpty(scheme)) ARouter.getInstance().build(scheme).navigation()
                    AppMethodBeat.o(19155)
                }
            })

        // Appended after the prompt, so the icon ends the line.
        buildContentImg(spanUtils, R.drawable.base_live_goin_blue, Color.WHITE, 1, 12f, 12f)

        // Fixes the spans into content; the caller gets this same instance back.
        content = spanUtils.create()
        AppMethodBeat.o(19162)
        return this
    }
}
