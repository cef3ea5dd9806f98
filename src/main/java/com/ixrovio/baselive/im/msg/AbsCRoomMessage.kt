/*
 * Base for live-room chat message attachments. It holds the sender's identity, level, decoration
 * and rendered text, and answers the CRoomMessage queries from those fields, turning null strings
 * into empty ones. parseData keeps the raw JSON and, unless needFilter() is true, reads the chat
 * bubble and avatar frame; parseLabelList must be called on its own. Subclasses write text with
 * buildName, buildContent and buildContentImg into a SpanUtils. The click spans these append call
 * the listener given to setOnNameClickedListener, and build stores richFormat, which picks the
 * item type.
 */
package com.ixrovio.baselive.im.msg

import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.View
import com.alibaba.fastjson.JSONObject
import com.ixrovio.baselive.extension.booleanOrDefault
import com.ixrovio.baselive.extension.isLiveUserId
import com.ixrovio.baselive.extension.parse
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.user.model.LabelList
import com.ixrovio.baselive.user.model.UserLabel
import com.mivomex.common.util.SpanUtils
import com.velvatra.imservice.attchment.CustomAttachment
import com.velvatra.lux.utils.LuxScreenUtil

/****************
 *
 * 模板消息 => 直播间消息
 * ***************
 */
abstract class AbsCRoomMessage(type: Int) : CustomAttachment(type), CRoomMessage {
    // 节点消息指定traceId
    var traceId: String? = ""
    var dataJSONObject: JSONObject = JSONObject()
    var recUid: String? = ""
    var uid: String? = ""
    var userId: String? = ""
    var username: String? = ""
    var avatar: String? = ""
    var nameColor: String? = ""
    var level: Int = 0
    var levelIcon: String? = ""
    var anchorLevel: Int = 0
    var anchorLevelIcon: String? = ""
    var activityTag: String? = ""
    var medalFlag: Boolean = false
    var userMedal: String? = ""
    var anchorMedal: String? = ""
    var replied: CharSequence? = ""
    var userPack: CharSequence? = ""
    var content: CharSequence? = ""
    var isRepeat: Boolean = false
    var isNobleType: Boolean = false      //是否被显示为贵族/开播房间贵族直接保存为new房间的isNoble
    /**
     * All click spans built here share this field and read it only when clicked, so a listener set
     * after the text is built still gets the clicks; while it is null, clicks do nothing.
     */
    private var messageClickedListener: CRoomMessage.OnMessageClickedListener? = null
    var isOwner: Boolean = false
    var isSuper: Boolean = false
    var isAdmin: Boolean = false
    var richFormat: Boolean = false

    var chatBubbles: String? = null
    var avatarFrame: String? = null
    var isLocal: Boolean = false
    // 普通弹幕
    var danmuText: CharSequence? = ""
    //是否展示贵族弹幕框
    var nobleBarrageBgUrl: String? = ""
    //是否展示自己贵族弹幕框
    var nobleBarrageSelfByUrl: String? = ""
    //是否过滤自己的
    var needFilterMyself: Boolean? = true

    var labelList: MutableList<UserLabel>? = null

    override fun setOnNameClickedListener(listener: CRoomMessage.OnMessageClickedListener?) {
        this.messageClickedListener = listener
    }

    /**
     * The span drops the underline but keeps the text's own colour; a click sends b to
     * onNameClicked, or an empty string when b is null.
     */
    protected fun generateNameClickableSpan(b: String?): ClickableSpan {
        return object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                messageClickedListener?.onNameClicked(b ?: "")
            }
        }
    }

    override fun getItemType(): Int {
        // Only richFormat chooses the layout: true gives TYPE_COMPLEX and false gives TYPE_SIMPLE,
        // and TYPE_RICH is never returned here.
        return if (richFormat) AbsCRoomMessage.TYPE_COMPLEX else AbsCRoomMessage.TYPE_SIMPLE
    }

    override fun getUserIdStr() = userId ?: ""

    override fun getUidStr(): String = uid ?: ""

    override fun getUserAvatar(): String = avatar ?: ""
    override fun getUserName(): String = username ?: ""

    override fun getRepliedText(): CharSequence {
        return replied ?: ""
    }

    override fun getUserPackText(): CharSequence {
        return userPack ?: ""
    }

    override fun getContentText(): CharSequence {
        return content ?: ""
    }

    override fun getBarrageText() = danmuText ?: ""

    override fun getCompleteText(): CharSequence {
        return ""
    }

    override fun getBarrageColor(): Int {
        // A level of 41 or more uses the parsed name colour; level 40 or less gets white, for
        // example level 40 stays white.
        return if (this.level > 40) getNameColorInt() else Color.WHITE
    }

    override fun needBarrageBorder(): Boolean {
        // True only when the sender uid belongs to the current user, so only the user's own
        // barrage gets a border.
        if (LiveUserManager.getInstance().isCurrentUser(uid))
            return true
        return  false
    }

    override fun getNobleBarrageBg(): String? {
        return nobleBarrageBgUrl
    }

    override fun getNobleBarrageSelfBg(): String? {
        return nobleBarrageSelfByUrl
    }

    override fun isNoble() = isNobleType

    override fun isRepeatType() = isRepeat

    fun getNameColorInt(): Int {
        return LiveColorHelper.parseColor(nameColor)
    }

    //如果有头饰/气泡则一起传过来
    override fun parseData(data: JSONObject) {
        dataJSONObject = data
        // needFilter() returns false in this class, so both decorations are read unless a subclass
        // overrides it; a missing key gives null.
        if (needFilter().not()) {
            chatBubbles = data.getString("chatBubbles")
            avatarFrame = data.getString("avatarFrame")
        }
    }

    fun parseLabelList(data: JSONObject) {
        // Any parse failure is swallowed and leaves labelList unchanged, and a missing labelList
        // key also leaves it as it was.
        kotlin.runCatching {
            data.getString("labelList")?.also {
                labelList = parse(it, LabelList::class.java)
            }
        }
    }

    /**
     * Returns this so calls can be chained; richFormat should be set before getItemType is asked.
     */
    open fun build(richFormat: Boolean): CRoomMessage {
        this.richFormat = richFormat
        return this
    }

    // 构建需要点击处理的文案
    fun buildName(spanUtils: SpanUtils, name: String?, clickId: String? = null) {
        if (name == null)
            return
        // A click reports clickId when one is given, otherwise the sender uid.
        val id = clickId ?: uid
        spanUtils.append(name)
                .setForegroundColor(getNameColorInt())
                .setClickSpan(generateNameClickableSpan(id))
                .setFlag(33)
    }

    /**
     * Null content appends nothing. Otherwise the text is drawn in colour b with no underline, and
     * a click passes c and d to onMessageClicked.
     */
    fun buildContent(spanUtils: SpanUtils, content: String?, b: Int, c: Int, d: Any = 0) {
        if (content == null)
            return
        spanUtils.append(content)
                .setClickSpan(object : ClickableSpan() {
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = b
                        ds.isUnderlineText = false
                    }

                    override fun onClick(widget: View) {
                        messageClickedListener?.onMessageClicked(c, d)
                    }
                })
    }

    fun buildContentImg(spanUtils: SpanUtils, resourceId: Int, b: Int, c: Any, width: Float = 20f, height: Float = 20f) {
        // Width and height are in dp and are converted to pixels, 20 by 20 dp by default; a click
        // passes b and c to onMessageClicked.
        spanUtils.appendImage(resourceId, 2)
                .setImageWidth(LuxScreenUtil.dpToPx(width))
                .setImageHeight(LuxScreenUtil.dpToPx(height))
                .setClickSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        messageClickedListener?.onMessageClicked(b, c)
                    }
                })
    }

    override fun getTid(): String? {
        return traceId
    }

    override fun isAnchor(): Boolean {
        // True when the current user's uid equals recUid.
        return TextUtils.equals(LiveUserManager.getInstance().uid, this.recUid)
    }

    override fun isLocalMessage() = isLocal

    override fun isMyself(): Boolean = getUidStr().isLiveUserId

    /**
     * A null needFilterMyself counts as true.
     */
    override fun needFilterMySelf() = needFilterMyself.booleanOrDefault(true)

    override fun needReport(): Boolean {
        // Reported when the sender is the current user or when the current user's uid matches
        // recUid.
        return (this.isMyself() || this.isAnchor())
    }

    override fun enableOperate(): Boolean {
        return false
    }

    override fun getChatDecorationBubble() = chatBubbles

    override fun getUserAvatarDecoration(): String? {
        return avatarFrame
    }

    override fun needFilter(): Boolean {
        return false
    }

    override fun packData(): JSONObject? {
        return null
    }

    companion object {
        const val TYPE_SIMPLE = 1
        const val TYPE_COMPLEX = 2
        const val TYPE_RICH = 3
    }

}
