/*
 * Builds the user-info payload that IM messages carry. Profile fields come from the current user
 * held by LiveUserManager, and room-specific flags come from the given IMConfig. The result wraps
 * those fields under "data" with a fixed type of 11421.
 */
package com.ixrovio.baselive.im.core

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.ixrovio.baselive.user.LiveUserManager
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object ImHelper {

    /**
     * 构造全部im消息会需要的带userInfo的消息
     */
    fun buildUserInfoMessage(config: IMConfig): JSONObject{
        val data = JSONObject()
        val userManager = LiveUserManager.getInstance()
        val userInfo = userManager.userInfo
        //构造基本用户信息
        try {
            data.put("avatar", userInfo.avatar)
            // A user with an empty uid is treated as a guest, and config.guestName replaces the
            // username.
            if (!TextUtils.isEmpty(userInfo.getUid())) {
                data.put("username", userInfo.username)
            } else {
                data.put("username", config.guestName)
            }
            data.put("nameColor", userInfo.getNameColor())
            data.put("uid", userInfo.getUid())
            data.put("userId", userInfo.userId)
            data.put("gender", userInfo.getGender())
            data.put("isAdmin", config.isAdmin)
            // isOwner needs a non-empty uid that equals config.anchorUid, so an empty uid never
            // counts as owner even if anchorUid is also empty.
            data.put("isOwner", !TextUtils.isEmpty(userInfo.getUid()) && TextUtils.equals(userInfo.getUid(), config.anchorUid))
            data.put("level", userInfo.level)
            data.put("enterSpecialUrl", userInfo.enterSpecial)
            data.put("isSuper", config.isSuper)
            // Labels are serialized with fastjson and parsed into an org.json array so they go into
            // the payload as a JSON array.
            data.put("labelList", config.userLabels?.let { JSONArray(JSON.toJSONString(it)) })
            data.put("id", userInfo.userId)
            data.put("name", userInfo.username)
            // flashFlag is true exactly when enterSpecial, the same value sent as enterSpecialUrl,
            // is non-empty.
            data.put("flashFlag", !TextUtils.isEmpty(userInfo.enterSpecial))
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        //构造消息包体
        val message = JSONObject()
        message.put("type", 11421)
        message.put("data", data)

        return  message
    }
}
