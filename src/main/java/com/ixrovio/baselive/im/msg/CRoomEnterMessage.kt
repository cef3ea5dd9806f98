/*
 * Turns an enter-room event into a public-screen line; the type is 11409 unless a subclass passes
 * another. parseData copies identity, badge and noble fields from the JSON, stamps localTime with
 * the device clock and decodes the nested noble effect. build then renders the "加入直播间" text and
 * danmuText. needAnimation and needFilter read those parsed fields, so they expect parseData to
 * have run first.
 */
package com.ixrovio.baselive.im.msg

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.extension.parse
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.model.NobleEnterSpecial
import com.mivomex.common.util.SpanUtils

/**
 * 进入直播间, RoomEvent = 11409
 */
open class CRoomEnterMessage @JvmOverloads constructor(type: Int = 11409) :
    AbsCRoomMessage(type) {
    /**
     * Read from the enterSpecialUrl key; any non-empty value makes needAnimation true for a
     * non-super user.
     */
    var specialFlag: String? = null
    var nobleEnterSpecial: NobleEnterSpecial? = null
    var nobleLevel = 0
    var localTime: Long = 0
    var flashFlag = false
    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(18752)
        super.parseData(data)
        uid = data.getString("uid")
        userId = data.getString("userId")
        username = data.getString("username")
        nameColor = data.getString("nameColor")
        level = data.getIntValue("level")
        levelIcon = data.getString("levelIcon")
        anchorLevelIcon = data.getString("anchorLevelIcon")
        isAdmin = data.getBooleanValue("isAdmin")
        isOwner = data.getBooleanValue("isOwner")
        isSuper = data.getBooleanValue("isSuper")
        specialFlag = data.getString("enterSpecialUrl")
        activityTag = data.getString("activityTag")
        userMedal = data.getString("userMedal")
        anchorMedal = data.getString("anchorMedal")
        isNobleType = data.getBooleanValue("isNoble")
        avatar = data.getString("avatar")
        nobleLevel = data.getIntValue("nobleLevel")
        localTime = System.currentTimeMillis()
        parseNobleImgList(data)
        flashFlag = data.getBooleanValue("flashFlag")
        medalFlag = data.getBooleanValue("medalFlag")
        AppMethodBeat.o(18752)
    }

    /**
     * The argument only picks the color, and this.richFormat is always set false, so one combined
     * span is built. With richFormat false and creatorConfig on, the color is -0x1, i.e.
     * 0xFFFFFFFF, opaque white.
     */
    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(18754)
        this.richFormat = false
        val msgUtils = SpanUtils()
        val messageColor =
            if (richFormat)
                LiveColorHelper.getMsgColorAlt()
            else
                if (IMSdk.getInstance().creatorConfig)
                    -0x1
                else
                    LiveColorHelper.getMsgColorAlt()
        if (TextUtils.isEmpty(userId)) {
            msgUtils
                .append("$username 加入直播间")
                .setForegroundColor(messageColor)
        } else {
            buildName(msgUtils, username)
            msgUtils
                .append(" 加入直播间")
                .setForegroundColor(messageColor)
        }
        content = msgUtils.create()
        danmuText = "$username 加入直播间"
        AppMethodBeat.o(18754)
        return this
    }

    fun needAnimation(): Boolean {
        AppMethodBeat.i(18756)
        // Super users never animate. Otherwise any one trigger is enough: for example, level 21
        // with nothing else gives true, but level 20 alone gives false.
        if (isSuper) {
            AppMethodBeat.o(18756)
            return false
        }
        AppMethodBeat.o(18756)
        return !TextUtils.isEmpty(specialFlag) || level > 20 || flashFlag || (isNobleType && nobleEnterSpecial?.isNoble == true)
    }

    private fun parseNobleImgList(data: JSONObject) {
        AppMethodBeat.i(18758)
        // A missing nobleEnterSpecial key skips the parse, and any parse error is swallowed, so
        // the field stays unset.
        kotlin.runCatching {
            data.getString("nobleEnterSpecial")
                ?.let {
                    nobleEnterSpecial = parse(it, NobleEnterSpecial::class.java)
                }
        }
        AppMethodBeat.o(18758)
    }

    override fun needFilter(): Boolean {
        AppMethodBeat.i(18761)
        // Super users and empty usernames are always filtered; other messages defer to the base
        // rule.
        val p = if (!isSuper && !TextUtils.isEmpty(username)) super.needFilter() else true
        AppMethodBeat.o(18761)
        return p
    }

    init {
        AppMethodBeat.i(18762)
        AppMethodBeat.o(18762)
    }
}
