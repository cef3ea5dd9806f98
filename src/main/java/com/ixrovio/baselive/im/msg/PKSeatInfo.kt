/*
 * Parcelable record of one PK seat: seat order, score rank, uid, avatar and nickname.
 */
package com.ixrovio.baselive.im.msg

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class PKSeatInfo(
    val identity: Int,   // 麦位顺序
    val rank: Int,  //  积分排名
    val uid: String,
    val avatar: String,  // 用户头像
    val nickname: String,  // 用户昵称
): Parcelable
