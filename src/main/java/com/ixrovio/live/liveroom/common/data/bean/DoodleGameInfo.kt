/*
 * Carries the settings of one doodle round as a Parcelable value, so it can travel in a Bundle or
 * Intent.
 */
package com.ixrovio.live.liveroom.common.data.bean

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * Only awardCount and gameType have defaults, so every other field must be passed.
 */
@Keep
@Parcelize
data class DoodleGameInfo(
    var drawId: String,
    var answer: String,//答案
    var answerDesc:String,//谜面
    var awardTop: Int,//第一名获得戳币
    var awardCount: Int = 0,//第二名以及之后获得戳币
    var readyDuration: Int,//准备阶段时间
    var gameDuration: Int,//游戏阶段时间
    var gameType: Int = 0,
    var sponsorName: String,//发起方
) : Parcelable
