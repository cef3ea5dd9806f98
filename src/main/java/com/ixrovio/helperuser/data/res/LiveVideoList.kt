/*
 * Groups replay data for one schedule: scheduled and unscheduled recordings, start and end times,
 * maxHour, id and a play flag.
 */
package com.ixrovio.helperuser.data.res

/**
 *  直播回放类型信息
 */
class LiveVideoList {

    var scheduledVideos: ArrayList<LiveVideoInfo>? = null//规划直播录像
    var notScheduledVideos: ScheduledVideo? = null//非规划直播录像
    var scheduleStartTime: Long = 0//开始时间
    var scheduleEndTime: Long = 0//结束时间
    var maxHour = 0
    var scheduleId: Long = 0

    var isPlay = false

}
