package com.ixrovio.baselive.im.msg

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * PK 结果数据
 */
@Parcelize
data class PKResult(
    val anchorUid: String,  // 主播uid
    val anchorAvatar: String,  // 主播头像
    val nickname: String,  // 主播昵称
    val winCount: Int,  // 胜利次数
    val result: String,  // pk结果
    val rewardScore: Int,  // PK胜利加分
    val firstAddScore: Int,  // 首胜增加积分
    val buffAddScore: Int,  // 连胜buff增加积分
    val totalScore: Int,  // 总积分
): Parcelable
