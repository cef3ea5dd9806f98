/*
 * Renders the system line shown when a user is made a room admin. parseData fixes the action text
 * after the base parse, and build lays out the target name, an owner tag image and the clickable
 * operator name. needFilter hides the message unless isAdmin is set.
 */
package com.ixrovio.baselive.im.msg

import android.text.Spanned
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils

class CRoomSetAdminMessage : CRoomSystemMessage(11206) {

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19195)
        super.parseData(data)
        operatorMsg = "设为管理员"
        AppMethodBeat.o(19195)
    }

    override fun needFilter(): Boolean {
        AppMethodBeat.i(19196)
        val filter = !isAdmin //不是管理员就过虑
        AppMethodBeat.o(19196)
        return filter
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19197)
        this.richFormat = false
        SpanUtils().also {
            buildName(it,"$username ")
            it.append("已被").setForegroundColor( LiveColorHelper.getSysMsgColor())
            it.appendSpace( ResourceUtil.getDimensionPixelSize(R.dimen.margin_two))
            ResourceUtil.getDrawable(R.drawable.base_live_tag_owner)?.also { drawable ->
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                it.appendImage(drawable, 2)
                it.appendSpace(ResourceUtil.getDimensionPixelSize(R.dimen.margin_two))
            }
            // The operator name is clickable through a span built from operatorUid; exclusive
            // flags keep that span from spreading to text appended next to it.
            it.append(operatorName.toString()).setForegroundColor( LiveColorHelper.getSysMsgColor()).setClickSpan(
                generateNameClickableSpan(operatorUid)
            ).setFlag(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            it.append(" $operatorMsg").setForegroundColor( LiveColorHelper.getSysMsgColor())
            content = it.create()
            // Only messages that pass the filter also get danmu text.
            if (isAdmin){
                danmuText = content
            }
        }
        AppMethodBeat.o(19197)
        return this
    }
}
