package com.velvatra.sona.data.entity

import java.io.Serializable

/**
 * @desc 图视频room聊天等信息
 */
data class ContactUserData(var uid: String?,//用户id
                           var userId: String?,//互动房msg 用户id
                           var roomId: String?,//房间id
                           var isAnchor: Boolean?,//是否主播
                           var isCross: Boolean?,//是否跨房PK
                           var mute: Boolean? = null//是否静音
) : Serializable
