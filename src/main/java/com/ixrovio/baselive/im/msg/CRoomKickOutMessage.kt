/*
 * Renders a kick-out system notice (type 11302). parseData extends the system message parse with a
 * fixed action text and the super-admin flag. build then joins the target name, the connector, the
 * operator badges, the operator name and the action into one span. parseData must run first,
 * because build relies on operatorMsg and the flag it sets.
 */
package com.ixrovio.baselive.im.msg

import android.text.Spanned
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils

class CRoomKickOutMessage : CRoomSystemMessage(11302) {

    private var operatorIsSuperAdmin = false

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19119)
        super.parseData(data)
        operatorMsg = "踢出房间"
        // getBoolean gives null for a missing key, and the comparison with true turns that into
        // false.
        operatorIsSuperAdmin = data.getBoolean("operatorIsSuperAdmin") == true
        AppMethodBeat.o(19119)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19120)
        this.richFormat = false

        val sb = SpanUtils()

        buildName(sb, "$username ")
        sb.append("已被").setForegroundColor(LiveColorHelper.getSysMsgColor())
        sb.appendSpace(ResourceUtil.getDimensionPixelSize(R.dimen.margin_two))

        // Badges are appended in a fixed order: super admin, then anchor, then admin. Any
        // combination may show. Each icon is sized to its own minimum width and height. An icon
        // that fails to load is skipped together with its trailing space. Only the super-admin
        // badge is followed by margin_three instead of margin_two.
        if (operatorIsSuperAdmin) {
            var drawable = ResourceUtil.getDrawable(R.drawable.base_live_icon_super)

            drawable?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                sb.appendImage(it, 2)
                sb.appendSpace(ResourceUtil.getDimensionPixelSize(R.dimen.margin_three))
            }
        }
        if (operatorIsAnchor) {
            var drawable = ResourceUtil.getDrawable(R.drawable.base_live_tag_owner)

            drawable?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                sb.appendImage(it, 2)
                sb.appendSpace(ResourceUtil.getDimensionPixelSize(R.dimen.margin_two))
            }
        }
        if (operatorIsAdmin) {
            var drawable = ResourceUtil.getDrawable(R.drawable.base_live_tag_administer)

            drawable?.let {
                it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
                sb.appendImage(it, 2)
                sb.appendSpace(ResourceUtil.getDimensionPixelSize(R.dimen.margin_two))
            }
        }
        // The operator name is clickable through generateNameClickableSpan(operatorUid).
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at the name's edges from widening the click
        // range.
        sb.append(operatorName.toString())
                .setForegroundColor(LiveColorHelper.getSysMsgColor())
                .setClickSpan(generateNameClickableSpan(operatorUid))
                .setFlag(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        sb.append(" $operatorMsg").setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = sb.create()
        AppMethodBeat.o(19120)
        return this
    }


}
