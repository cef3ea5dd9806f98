/*
 * Groups scheduled videos as a LiveVideoInfo list and others as one ScheduledVideo, alongside
 * schedule time bounds, an id and flags.
 */
package com.ixrovio.anchorcenter.data.response

import com.ixrovio.helperuser.data.res.ScheduledVideo

import java.util.ArrayList

class LiveVideoList {
    var scheduledVideos: ArrayList<LiveVideoInfo>? = null
    var notScheduledVideos: ScheduledVideo? = null

    var scheduleStartTime = 0L //直播开始时间
    var scheduleEndTime = 0L//直播结束时间
    var maxHour = 0
    var scheduleId = 0L
    var isPlay: Boolean = false
}
