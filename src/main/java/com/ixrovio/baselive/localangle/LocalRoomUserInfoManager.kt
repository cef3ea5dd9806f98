/*
 * Keeps the current user's room profile as a single LocalRoomUserInfo held in Provider.
 * Profile-changing messages sent by the current user, and apparel messages from any user, trigger
 * a network refetch through requestUserInfoByCurrentRoom. A text message from the current user
 * fills the cache only when it is empty, and parseUserInfoJson builds the profile from JSON. All
 * writers go through saveUserInfo, and logging out removes the entry.
 */
package com.ixrovio.baselive.localangle

import android.text.TextUtils
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.base.Provider
import com.ixrovio.baselive.data.api.BaseLiveApi
import com.ixrovio.baselive.im.core.IMSdk
import com.ixrovio.baselive.im.msg.CRoomFansAddMessage
import com.ixrovio.baselive.im.msg.CRoomFansClubUpMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.CRoomSetAdminMessage
import com.ixrovio.baselive.im.msg.CRoomTextMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateAnchorMessage
import com.ixrovio.baselive.im.msg.CRoomUpdateUserMessage
import com.ixrovio.baselive.im.msg.NobilityExperienceMessage
import com.ixrovio.baselive.im.msg.NobilityOpenChatMessage
import com.ixrovio.baselive.im.msg.UserApparelMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.user.model.LabelList
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.network.ApiSubscriber
import com.velvatra.accountservice.AccountListener
import com.velvatra.accountservice.AccountService
import com.velvatra.accountservice.IAccountService
import com.velvatra.accountservice.LoginType
import com.velvatra.util.base.JsonUtil
import org.json.JSONObject

object LocalRoomUserInfoManager {

    private val TAG = "localTag"

    /**
     * Runs once, on first access to this object, so the logout listener is registered only from
     * then on; onLogout removes the cached profile.
     */
    init {
        AppMethodBeat.i(31702)
        AccountService.getInstance().addListener(object : AccountListener {

            override fun onLogin(sender: IAccountService, loginType: LoginType) {

            }

            override fun onLogout(sender: IAccountService) {
                AppMethodBeat.i(31343)
                Provider.INSTANCE.remove(LocalRoomUserInfo::class.java)
                AppMethodBeat.o(31343)
            }

            override fun onUpdated(sender: IAccountService) {

            }
        })
        AppMethodBeat.o(31702)
    }

    fun onRoomMessage(message: CRoomMessage) {
        AppMethodBeat.i(31346)
        // Only messages that the current user sent and that were not generated locally reach this
        // branch, so another user's update never changes the cache.
        if (LocalAngleMsgUtils.isRemoteUserMessage(message)) {
            when {
                message is CRoomUpdateUserMessage ||
                    message is CRoomUpdateAnchorMessage ||
                    message is NobilityOpenChatMessage ||
                    message is CRoomFansAddMessage ||
                    message is CRoomSetAdminMessage ||
                    message is NobilityExperienceMessage ||
                    message is CRoomFansClubUpMessage   -> {
                    requestUserInfoByCurrentRoom()
                }
                message is CRoomTextMessage -> {
                    // A cached profile, whether fetched or filled from an earlier text message, is
                    // kept as it is; text messages only fill an empty cache.
                    if (getCachedUserInfo() != null) {
                        AppMethodBeat.o(31346)
                        return
                    }
                    cacheTextMessageUserInfo(message)
                }
                else -> {}
            }
        }
        // This check sits outside the sender check, so an apparel message from any user triggers a
        // refetch.
        if (message is UserApparelMessage) {
            requestUserInfoByCurrentRoom()
        }
        AppMethodBeat.o(31346)
    }

    private fun cacheTextMessageUserInfo(message: CRoomTextMessage) {
        AppMethodBeat.i(31347)
        // Builds a new object and saves it whole, so any LiveUserInfo fields not copied here stay
        // at their defaults in the cache.
        val userInfo = LocalRoomUserInfo()
        userInfo.username = message.username
        userInfo.labelList = message.labelList
        userInfo.nameColor = message.nameColor
        userInfo.avatar = message.avatar
        userInfo.avatarFrame = message.avatarFrame
        userInfo.chatBubbles = message.chatBubbles
        userInfo.nobleBarrageBg = message.nobleBarrageSelfByUrl
        userInfo.level = message.level
        saveUserInfo(userInfo)
        AppMethodBeat.o(31347)
    }

    fun requestUserInfoByCurrentRoom() {
        AppMethodBeat.i(31348)
        // Runs asynchronously: the room id is read from IMSdk at call time, and the cache changes
        // only when a response arrives. With several requests in flight, the response handled last
        // stays cached.
        BaseLiveApi.getRoomUserInfo(IMSdk.getInstance().liveRoomId)
            .subscribe(object : ApiSubscriber<LocalRoomUserInfo>() {
                override fun onData(data: LocalRoomUserInfo?) {
                    AppMethodBeat.i(31345)
                    onUserInfoReceived(data)
                    AppMethodBeat.o(31345)
                }

                private fun onUserInfoReceived(userInfo: LocalRoomUserInfo?) {
                    AppMethodBeat.i(31344)
                    // A null payload leaves the previous cache unchanged.
                    if (userInfo == null) {
                        AppMethodBeat.o(31344)
                        return
                    }
                    saveUserInfo(userInfo)
                    AppMethodBeat.o(31344)
                }
            })
        AppMethodBeat.o(31348)
    }

    fun getCachedUserInfo(): LocalRoomUserInfo? {
        AppMethodBeat.i(31349)
        val userInfo = Provider.INSTANCE.acquire(LocalRoomUserInfo::class.java)
        AppMethodBeat.o(31349)
        return userInfo
    }

    fun saveUserInfo(t: LocalRoomUserInfo) {
        AppMethodBeat.i(31350)
        Provider.INSTANCE.provide(t)
        AppMethodBeat.o(31350)
    }

    fun parseUserInfoJson(jsonString: JSONObject) {
        AppMethodBeat.i(31699)
        // Starts from an empty object and saves it whole, which replaces the entire cached
        // profile. optString returns an empty string for a missing key, so absent strings stay
        // null, except username and avatar, which fall back to the logged-in user's values.
        val roomUserInfo = LocalRoomUserInfo()
        val labelListStr = jsonString.optString("labelList")
        if (!TextUtils.isEmpty(labelListStr)) {
            roomUserInfo.labelList = JsonUtil.fromJson(labelListStr, LabelList::class.java)
        }
        val usernameStr = jsonString.optString("username")
        if (!TextUtils.isEmpty(usernameStr)) {
            roomUserInfo.username = usernameStr
        } else {
            roomUserInfo.username = LiveUserManager.getInstance().userInfo.username
        }

        val nameColorStr = jsonString.optString("nameColor")
        if (!TextUtils.isEmpty(nameColorStr)) {
            roomUserInfo.nameColor = nameColorStr
        }
        val avatarStr = jsonString.optString("avatar")
        if (!TextUtils.isEmpty(avatarStr)) {
            roomUserInfo.avatar = avatarStr
        } else {
            roomUserInfo.avatar = LiveUserManager.getInstance().userInfo.avatar
        }
        val avatarFrameStr = jsonString.optString("avatarFrame")
        if (!TextUtils.isEmpty(avatarFrameStr)) {
            roomUserInfo.avatarFrame = avatarFrameStr
        }
        val chatBubblesStr = jsonString.optString("chatBubbles")
        if (!TextUtils.isEmpty(chatBubblesStr)) {
            roomUserInfo.chatBubbles = chatBubblesStr
        }
        val nobleBarrageBgStr = jsonString.optString("nobleBarrageBg")
        if (!TextUtils.isEmpty(nobleBarrageBgStr)) {
            roomUserInfo.nobleBarrageBg = nobleBarrageBgStr
        }
        // optInt returns 0 for a missing or non-numeric value, so only a positive level is copied;
        // 0 or -1 leaves the default.
        val level = jsonString.optInt("level")
        if (level > 0) {
            roomUserInfo.level = level
        }
        saveUserInfo(roomUserInfo)
        AppMethodBeat.o(31699)
    }

    fun updateLabelList(labelList: List<UserLabel>?) {
        AppMethodBeat.i(31700)
        // Edits the cached object in place and saves it again. With nothing cached, the labels are
        // dropped; passing null clears them.
        val cachedUserInfo = getCachedUserInfo()
        if (cachedUserInfo != null) {
            cachedUserInfo.labelList = labelList
            saveUserInfo(cachedUserInfo)
        }
        AppMethodBeat.o(31700)
    }
}
