/*
 * Builds the like chat entry, with default type 11303; the class is open so subclasses can pass
 * their own type. parseData reads the user fields, then falls back to the name, vipLevel and
 * anchorVipLevel keys when the primary ones are empty. build chooses the text and lays it out with
 * a heart icon.
 */
package com.ixrovio.baselive.im.msg

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.R
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.mivomex.common.util.ResourceUtil
import com.mivomex.common.util.SpanUtils
import com.velvatra.util.base.ScreenUtil

open class CRoomLikeMessage(type : Int = 11303) : AbsCRoomMessage(type) {

    /**
     * Custom like text taken from the text key, or null when that key is absent.
     */
    private var likeContent : String? = null

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19122)
        super.parseData(data)
        uid = data.getString("uid")
        userId = data.getString("userId")
        username = data.getString("username")
        avatar = data.getString("avatar")
        level = data.getIntValue("level")
        levelIcon = data.getString("levelIcon")
        anchorLevelIcon = data.getString("anchorLevelIcon")
        isOwner = data.getBooleanValue("isOwner")
        nameColor = data.getString("nameColor")
        parseLabelList(data)

        likeContent = data.getString("text") // 点赞
        // The fallbacks apply to null and empty values alike. For example, username "" with name
        // "Bo" ends up as "Bo".
        if (TextUtils.isEmpty(username)) {
            username = data.getString("name")
        }
        if (TextUtils.isEmpty(levelIcon)) {
            levelIcon = data.getString("vipLevel")
        }
        if (TextUtils.isEmpty(anchorLevelIcon)) {
            anchorLevelIcon = data.getString("anchorVipLevel")
        }
        AppMethodBeat.o(19122)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19125)
        super.build(richFormat)

        // A null or empty likeContent both select the built-in default. The elvis only satisfies
        // the nullable type, because a non-empty value passes through unchanged.
        val likeText = if (TextUtils.isEmpty(likeContent)) {
            "喜欢了主播"
        } else {
            likeContent ?: "喜欢了主播"
        }
        // In rich format the name goes into userPack on its own, and content holds only the text
        // and the heart. Otherwise the name plus a trailing space is put in front of the text in
        // content. Both branches size the heart to 20 by 20 dp with a margin_four gap before it. A
        // drawable that fails to load leaves the text without an icon.
        content = if (richFormat) {
            val nameSpan = SpanUtils()
            buildName(nameSpan, username)
            userPack = nameSpan.create()

            val sb = SpanUtils()
            sb.append(likeText).setForegroundColor(LiveColorHelper.getExcMsgColor())

            //  插入心形
            val drawable = ResourceUtil.getDrawable(R.drawable.base_live_like_heart)

            drawable?.let {
                it.setBounds(0, 0, ScreenUtil.dpToPx(20f), ScreenUtil.dpToPx(20f))
                sb.appendSpace(ResourceUtil.getDimensionPixelSize(R.dimen.margin_four))
                sb.appendImage(it, 2)
            }
            sb.create()
        } else {
            val sb = SpanUtils()
            buildName(sb, "$username ")

            sb.append(likeText).setForegroundColor(LiveColorHelper.getExcMsgColor())

            //  插入心形
            val drawable = ResourceUtil.getDrawable(R.drawable.base_live_like_heart)

            drawable?.let {
                it.setBounds(0, 0, ScreenUtil.dpToPx(20f), ScreenUtil.dpToPx(20f))
                sb.appendSpace(ResourceUtil.getDimensionPixelSize(R.dimen.margin_four))
                sb.appendImage(it, 2)
            }
            sb.create()
        }
        AppMethodBeat.o(19125)
        return this
    }
}
