package com.ixrovio.baselive.im.msg

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * PK连胜奖励
 */
@Parcelize
data class PKBuffInfo(
    val buffType: Int,          // buff增益类型
    val startTime: Long,        // 开始连胜的时间戳
    val duration: Int,          // 连胜持续时间
    val ownBuffAnchorUid: String,  // 连胜的主播uid
    val buffAddition: Int,      // 连胜增益
    val buffName: String,       // buff名称
    val buffDesc: String,       // buff描述
    val buffIcon: String,       // buff icon
    val giftName: String,              // 礼物名称
    val buffAddScore: Int,   // 增加积分
) : Parcelable
