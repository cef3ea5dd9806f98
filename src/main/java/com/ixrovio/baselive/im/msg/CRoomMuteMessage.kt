/*
 * Renders mute notices, with default type 11301; the class is open so the cancel variant can reuse
 * it. parseData extends the system parse with the action text, the super-admin flag and tips.
 * build lays out the target, connector, badges, operator name and action text in the same order as
 * the kick-out notice. A subclass that changes the action text must do so after calling this
 * parseData, which overwrites it.
 */
package com.ixrovio.baselive.im.msg

import android.text.Spanned
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils

open class CRoomMuteMessage(type : Int = 11301) : CRoomSystemMessage(type) {

    var tips: String? = null
    /**
     * Copies the constructor type, so a subclass passing 11304 gets 11304 here.
     */
    var MSG_ID = type

    var operatorIsSuperAdmin= false

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19139)
        super.parseData(data)
        operatorMsg = "禁言"
        // A missing key reads as null, which the comparison turns into false.
        operatorIsSuperAdmin = data.getBoolean("operatorIsSuperAdmin") == true
        tips = data.getString("tips")
        AppMethodBeat.o(19139)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19141)
        this.richFormat = false

        val sb = SpanUtils()

        buildName(sb, "$username ")
        sb.append("已被").setForegroundColor(LiveColorHelper.getSysMsgColor())
        sb.appendSpace(ResourceUtil.getDimensionPixelSize(R.dimen.margin_two))

        // Badges go in the order super admin, anchor, admin. Each flag that is set adds its icon
        // at minimum size. An icon that fails to load is skipped along with its space.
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
        // Unlike the kick-out notice, the operator name here uses the general message color rather
        // than the system color. It stays clickable on operatorUid.
        sb.append(operatorName.toString())
                .setForegroundColor(LiveColorHelper.getMsgColor())
                .setClickSpan(generateNameClickableSpan(operatorUid))
                .setFlag(Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        sb.append(" $operatorMsg").setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = sb.create()
        AppMethodBeat.o(19141)
        return this
    }
}
