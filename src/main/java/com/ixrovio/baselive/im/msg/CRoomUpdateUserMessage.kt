/*
 * Models a user level-up message (default type 11203). parseData fills its fields from a fastjson
 * object, and build and buildNotice then turn those fields into styled text for the room or a room
 * notification, so parseData must run first. displayType decides whether the message becomes a
 * notice and floats. liveRoomId decides whether it is filtered against the IM SDK's current room,
 * and uid decides whether the level-up popup shows.
 */
package com.ixrovio.baselive.im.msg

import android.graphics.Color
import android.os.Parcelable
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.bx.soraka.trace.core.AppMethodBeat
import com.google.gson.Gson
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.utils.LiveColorHelper
import com.ixrovio.baselive.user.LiveUserManager
import com.mivomex.common.util.SpanUtils
import kotlinx.android.parcel.Parcelize

/**
 * Description 用户升级消息
 */
open class CRoomUpdateUserMessage @JvmOverloads constructor(type: Int = 11203) : AbsCRoomNoticeMessage(type) {
    /**房间id*/
    var liveRoomId: String? = ""

    /**广播类型 0、房间内UP 1、全局广播*/
    var displayType: Int? = 0

    /** 主播id */
    var anchorUid: String? = ""

    /** 主播数字ID */
    var anchorId: String? = ""

    var coverImg: String? = ""

    /**图片横竖展示**/
    var landscape: Boolean = false

    /**更新称号**/
    var levelTitle: String? = ""

    /***特权列表**/
    var privilegeList: ArrayList<PrivilegeInfo> = ArrayList()
        get() = field
        set(value) {
            AppMethodBeat.i(19320)
            field = value
            AppMethodBeat.o(19320)
        }

    /**下一等级特权列表**/
    var nextLevelPrivilegeList: ArrayList<PrivilegeInfo> = ArrayList()
        get() = field
        set(value) {
            AppMethodBeat.i(19322)
            field = value
            AppMethodBeat.o(19322)
        }

    /**跳转一级分类**/
    var topCategoryId: String? = ""

    /**跳转地址**/
    var schemeUrl: String? = ""

    override fun parseData(data: JSONObject) {
        AppMethodBeat.i(19328)
        // Missing keys give null from getString, 0 from getIntValue and false from
        // getBooleanValue, so an absent displayType reads as 0.
        uid = data.getString("uid")
        userId = data.getString("userId")
        username = data.getString("username")
        level = data.getIntValue("level")
        levelIcon = data.getString("levelIcon")
        nameColor = data.getString("nameColor")
        levelTitle = data.getString("levelTitle")
        liveRoomId = data.getString("liveRoomId")
        displayType = data.getIntValue("displayType")
        anchorUid = data.getString("anchorUid")
        anchorId = data.getString("anchorId")
        coverImg = data.getString("coverImg")
        landscape = data.getBooleanValue("landscape")
        topCategoryId = data.getString("topCategoryId")
        schemeUrl = data.getString("schemeUrl")
        // The two lists are only rebuilt when their key is present; otherwise whatever they held
        // before this call stays.
        if (data.containsKey("privilegeList")) {
            handlePrivilege(data)
        }
        if (data.containsKey("nextLevelPrivilegeList")) {
            handleNextLevelPrivilege(data)
        }
        AppMethodBeat.o(19328)
    }

    private fun handlePrivilege(data: JSONObject) {
        AppMethodBeat.i(19329)
        // Clearing first means a second parse replaces the list rather than appending duplicates.
        privilegeList.clear()
        val jsonArray = data.getJSONArray("privilegeList")
        jsonArray.indices.forEach {
            val jsonObject = jsonArray.getJSONObject(it)
            // Each element is turned back into a JSON string so Gson can map it onto
            // PrivilegeInfo; a new Gson instance is made per element.
            val privilege = Gson().fromJson(jsonObject.toString(), PrivilegeInfo::class.java)
            privilegeList.add(privilege)
        }
        AppMethodBeat.o(19329)
    }

    private fun handleNextLevelPrivilege(data: JSONObject) {
        AppMethodBeat.i(19330)
        nextLevelPrivilegeList.clear()
        val jsonArray = data.getJSONArray("nextLevelPrivilegeList")
        jsonArray.indices.forEach {
            val jsonObject = jsonArray.getJSONObject(it)
            val privilege = Gson().fromJson(jsonObject.toString(), PrivilegeInfo::class.java)
            nextLevelPrivilegeList.add(privilege)
        }
        AppMethodBeat.o(19330)
    }

    override fun build(richFormat: Boolean): CRoomMessage {
        AppMethodBeat.i(19331)
        // The richFormat argument is not read; the flag is set to false whatever the caller
        // passes.
        this.richFormat = false
        val builder = SpanUtils()
        builder.append("恭喜 ").setForegroundColor(LiveColorHelper.getSysMsgColor())
        // The text reads, in order, the congratulation, the name as styled by buildName, then the
        // upgrade phrase; the same spanned text is also stored as danmuText.
        buildName(builder, username)
        builder.append(" 升级至 ").setForegroundColor(LiveColorHelper.getSysMsgColor())
        content = builder.create()
        danmuText = content

        AppMethodBeat.o(19331)
        return this
    }

    override fun buildNotice(): LiveRoomNotification {
        AppMethodBeat.i(19334)
        val builder = SpanUtils()
        // Unlike build, the notice uses the notify color for the fixed words and draws the name in
        // white, with a null name becoming an empty string.
        val entireColor = LiveColorHelper.getEntireNotifyColor()
        builder.append("恭喜 ").setForegroundColor(entireColor)
        builder.append(username ?: "").setForegroundColor(Color.WHITE)
        builder.append(" 升级至 ").setForegroundColor(entireColor)
        val notification = LiveRoomNotification(
                noticeType = NoticeType.UpdateNotice,
                uid = uid,
                userName = username,
                anchorUid = anchorUid,
                content = builder.create(),
                icon = levelIcon,
                navUri = getNavigatorUri(),
                liveRoomId = liveRoomId,
                topCategoryId = topCategoryId,
                messageType = type.toString()
        )
        AppMethodBeat.o(19334)
        return notification
    }

    override fun needNotice(): Boolean {
        AppMethodBeat.i(19336)
        // Only displayType 1 (global broadcast) gives true; null and 0 both give false.
        val needNotice = ((displayType ?: 0) == 1)
        AppMethodBeat.o(19336)
        return needNotice
    }

    override fun needFilter(): Boolean {
        AppMethodBeat.i(19338)
        // TextUtils.equals treats two nulls as equal, so a message with no room id is kept only
        // while the SDK's room id is also null; e.g. room "88" against SDK room "90" gives true.
        val needFilter = !TextUtils.equals(liveRoomId, IMSdk.getInstance().liveRoomId)
        AppMethodBeat.o(19338)
        return needFilter
    }

    open fun needFloatAnimation(): Boolean {
        AppMethodBeat.i(19340)
        // Same rule as needNotice, so a global broadcast both posts a notice and floats.
        val needAnim = ((displayType ?: 0) == 1)
        AppMethodBeat.o(19340)
        return needAnim
    }

    open fun needLevelUpPopup(): Boolean {
        AppMethodBeat.i(19342)
        // The result depends on LiveUserManager's check of this message's uid.
        val needPopUp = LiveUserManager.getInstance().isCurrentUser(uid)
        AppMethodBeat.o(19342)
        return needPopUp
    }

    private fun getNavigatorUri(): String {
        AppMethodBeat.i(19344)
        val navigatorUrl = if (schemeUrl.isNullOrEmpty()) "" else "${schemeUrl}&localSource=3"
        AppMethodBeat.o(19344)
        return navigatorUrl
    }

    /**
     * 特权
     * @property icon String
     * @property name String
     * @property desc String
     */
    @Parcelize
    data class PrivilegeInfo(
        var icon: String,
        var name: String,
        var desc: String
    ) : Parcelable
}
