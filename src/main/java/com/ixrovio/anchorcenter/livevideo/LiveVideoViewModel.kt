/*
 * Backs a screen that lists a streamer's recorded videos and lets the user pick which ones play on
 * a schedule. Both reset and loadMore go through fetchVideos, and each response lands in
 * handleList. On a refresh, handleList rebuilds videoList as an optional scheduled section (a
 * header plus pre-selected items) followed by an unscheduled section; later pages only append
 * unscheduled rows. The anchor cursor, the refreshing flag and selectedIds are shared across these
 * calls, so the first fetch should come from reset for the headers and scheduled section to be
 * built. submitSelection sends the selection and the schedule window, then calls reset to reload.
 */
package com.ixrovio.anchorcenter.livevideo

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ixrovio.anchorcenter.data.api.AnchorCenterUserApi
import com.ixrovio.anchorcenter.data.response.LiveVideoList
import com.ixrovio.anchorcenter.data.response.LiveVideoSimple
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.SingleLiveData
import com.mivomex.common.toastview.SnackBarUtil
import com.mivomex.common.util.DateUtil
import com.elralix.ui.viewmodel.RxViewModel
import java.util.Calendar

class LiveVideoViewModel(application: Application) : RxViewModel(application) {

    /**
     * Zero means no time has been received or set, and the getters then substitute a default.
     */
    private var scheduleStartTime: Long = 0L
    private var scheduleEndTime: Long = 0L
    /**
     * Taken from the response on each refresh and sent back by submitSelection. When it is zero
     * and nothing is selected, submitSelection does nothing.
     */
    private var scheduleId: Long = 0L
    private var playing: Boolean = false
    /**
     * Paging cursor from the last unscheduled page. reset empties it so the next fetch starts from
     * the first page.
     */
    private var anchor: String = ""
    var hasMore: Boolean = true
    /**
     * Posted after each fetch. It is false on a null body or a failure. On a refresh it is true
     * only if the rebuilt list is non-empty, and after a loadMore page it is always true.
     */
    val hasDataLive = MutableLiveData<Boolean>()
    val refreshEvent = SingleLiveData<Void>()
    /**
     * Flat adapter list that mixes header rows (firstType, no videoInfo) with video rows
     * (secondType).
     */
    val videoList = ArrayList<LiveVideoSimple>()
    /**
     * On each refresh the ids of the scheduled videos are added here. Duplicates are not checked,
     * and remove drops only the first match.
     */
    private val selectedIds = ArrayList<Long>()

    /**
     * True when the next response should replace videoList rather than append to it.
     */
    private var refreshing = true

    val isPlaying: Boolean get() = playing

    /**
     * Falls back to ten minutes from now when unset; called at 14:00, it returns 14:10.
     */
    fun getScheduleStartTime(): Long {
        var r = scheduleStartTime
        if (r == 0L) {
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.MINUTE, calendar.get(Calendar.MINUTE) + 10)
            r = calendar.timeInMillis
        }
        return r
    }

    /**
     * Falls back to now plus three hours and ten minutes; called at 14:00, it returns 17:10, three
     * hours after the default start.
     */
    fun getScheduleEndTime(): Long {
        var r = scheduleEndTime
        if (r == 0L) {
            val endCalendar = Calendar.getInstance()
            endCalendar.set(Calendar.HOUR, endCalendar.get(Calendar.HOUR) + 3)
            r = endCalendar.timeInMillis + 10 * 60 * 1000
        }
        return r
    }

    fun addSelectedId(id: Long) {
        selectedIds.add(id)
    }

    fun removeSelectedId(id: Long) {
        selectedIds.remove(id)
    }

    private fun clearSelectedIds() {
        selectedIds.clear()
    }

    /**
     * Only flips each row's checked flag and leaves selectedIds untouched.
     */
    fun setAllSelected(selected: Boolean) {
        for (v in videoList) {
            v.checked = selected
        }
    }

    fun setScheduleTimes(startTime: Long, endTime: Long) {
        this.scheduleStartTime = startTime
        this.scheduleEndTime = endTime
    }

    fun reset() {
        clearSelectedIds()
        anchor = ""
        refreshing = true
        fetchVideos()
    }

    fun loadMore() {
        refreshing = false
        fetchVideos()
    }

    /**
     * Requests PAGE_SIZE items after the current anchor, and registers the subscription with
     * addDisposable.
     */
    private fun fetchVideos() {
        val disposable = AnchorCenterUserApi.getLiveVideoList(anchor, PAGE_SIZE)
                .subscribeWith(object : ApiSubscriber<LiveVideoList>() {
                    override fun onData(data: LiveVideoList?) {
                        super.onData(data)
                        if (data != null) {
                            handleList(data)
                        } else {
                            hasDataLive.value = false
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        super.onFailure(e)
                        hasDataLive.value = false
                    }
                })

        addDisposable(disposable)
    }

    /**
     * 处理返回的视频数据列表，包括定时视频和非定时视频的处理。
     *
     * @param data 包含视频列表数据的对象，用于提取和处理视频信息。
     */
    private fun handleList(data: LiveVideoList) {
        // Only a refresh takes the schedule id, clears the list and rebuilds the scheduled
        // section, so rows from earlier pages stay in place when later pages load.
        if (refreshing) {
            scheduleId = data.scheduleId
            videoList.clear()
            addScheduledVideos(data)
        }
        addUnscheduledVideos(data)
        hasDataLive.value = !refreshing || videoList.isEmpty().not()
    }

    /**
     * 将排程视频连同标题行加入列表，记录排程时间，并把这些视频标记为已选。
     *
     * @param data 包含视频信息的列表，包括定时视频和非定时视频。
     */
    private fun addScheduledVideos(data: LiveVideoList) {
        // Each schedule time is overwritten only by a positive value, so a zero from the server
        // keeps a time set through setScheduleTimes.
        playing = data.isPlay
        if (data.scheduleStartTime > 0) {
            scheduleStartTime = data.scheduleStartTime
        }
        if (data.scheduleEndTime > 0) {
            scheduleEndTime = data.scheduleEndTime
        }
        data.scheduledVideos?.let { list ->
            if (list.isNotEmpty()) {
                val typeHeader = LiveVideoSimple().apply {
                    title = LIVE_RECORD_LABEL
                    type = LiveVideoType.firstType
                    // The header row carries the time range in coverUrl, formatted the same way as
                    // getTimeRangeText.
                    coverUrl = DateUtil.formatDayPeriodTime(scheduleStartTime) + "-" + DateUtil.formatDayPeriodTime(scheduleEndTime)
                }
                videoList.add(typeHeader)
                list.forEach {
                    val v = LiveVideoSimple().apply {
                        videoInfo = it
                        type = LiveVideoType.secondType
                    }

                    videoList.add(v)
                    // Scheduled videos start out selected, and a missing id is recorded as -1.
                    addSelectedId(it.id ?: -1)
                }
            }
        }
    }

    private fun addUnscheduledVideos(data: LiveVideoList) {
        data.notScheduledVideos?.let { scheduled ->
            anchor = scheduled.anchor ?: ""
            hasMore = !scheduled.end
            val list = scheduled.list
            if (list.isNotEmpty()) {
                // Adds the full-record header only on a refresh, so later pages append their rows
                // under the header already present.
                addFullRecordItem(videoList)
                list.forEach {
                    val v = LiveVideoSimple().apply {
                        videoInfo = it
                        type = LiveVideoType.secondType
                    }
                    videoList.add(v)
                }
            }
        }
    }

    private fun addFullRecordItem(list: ArrayList<LiveVideoSimple>) {
        if (refreshing) {
            val allHeader = LiveVideoSimple().apply {
                type = LiveVideoType.firstType
                title = FULL_RECORD_LABEL
            }
            list.add(allHeader)
        }
    }

    fun containsSelectedId(id: Long): Boolean = selectedIds.contains(id)

    fun hasSelected(): Boolean = selectedIds.isNotEmpty()

    /**
     * 获取直播时间范围的文本表示
     * 将直播的开始时间和结束时间格式化，并组合成一个字符串，中间用“-”连接
     *
     * @return String 包含开始时间和结束时间的字符串，格式为"开始时间-结束时间"
     */
    fun getTimeRangeText(): String =
        DateUtil.formatDayPeriodTime(getScheduleStartTime()) + "-" + DateUtil.formatDayPeriodTime(getScheduleEndTime())

    /**
     * 删除直播视频。
     *
     * @param videoId 视频的唯一标识符。
     */
    fun deleteVideo(videoId: Long) {
        val adDisposable = AnchorCenterUserApi.deleteLiveVideo(videoId)
            .subscribeWith(object : ApiSubscriber<Boolean>() {
                // Runs without checking data and removes every row whose video id matches.
                override fun onData(data: Boolean?) {
                    // 从列表中移除已删除的视频
                    videoList.removeAll { video ->
                        video.videoInfo?.id == videoId
                    }
                    // 没有未排程的视频时，移除“全部录像”标题行
                    if (isAllScheduled()) {
                        videoList.removeAll { video ->
                            video.title == FULL_RECORD_LABEL
                        }
                    }
                    // 没有已排程的视频时，移除“直播间录像”标题行
                    if (isNoneScheduled()) {
                        videoList.removeAll { video ->
                            video.title == LIVE_RECORD_LABEL
                        }
                    }

                    refreshEvent.clearValue()
                }
            })
        addDisposable(adDisposable)
    }


    /**
     * Header rows have no videoInfo, so they count in neither isAllScheduled nor isNoneScheduled;
     * both checks look only at the remaining video rows.
     */
    private fun isAllScheduled(): Boolean {
        val any = videoList.any {
            it.videoInfo?.scheduled == false
        }
        return any.not()
    }

    private fun isNoneScheduled(): Boolean {
        val any = videoList.any {
            it.videoInfo?.scheduled == true
        }
        return any.not()
    }

    /**
     * 提交视频选择与排程时间更新请求
     *
     * 此方法首先检查是否有选中的视频ID或排程ID需要更新，如果没有，则直接返回不执行操作
     * 接着，它通过AnchorCenterUserApi发起更新排程时间的请求，并订阅请求结果
     * 如果请求成功，根据选中视频ID的存在情况，显示相应的成功提示，并重置相关状态
     */
    fun submitSelection() {
        // 检查选中视频ID列表和排程ID是否为空，为空则无需执行后续操作
        if (selectedIds.isEmpty() && scheduleId == 0L) return
        // 发起更新排程时间的请求，并处理请求结果
        val disposable = AnchorCenterUserApi.updateSchedule(
            selectedIds,
            scheduleId,
            getScheduleStartTime(),
            getScheduleEndTime()
        ).subscribeWith(object : ApiSubscriber<Boolean>() {
            // An empty selection with a known scheduleId is reported as a cancel. Either way,
            // reset then clears the selections and reloads the first page.
            override fun onData(data: Boolean?) {
                super.onData(data)
                // 标记已设置过直播间录像
                if (selectedIds.isNotEmpty()) {
                    GeneralPreference.getInstance().markLiveVideoConfigured()
                    SnackBarUtil.show("直播间录像设置成功")
                } else {
                    SnackBarUtil.show("取消设置成功")
                }
                reset()
            }
        })
        // 将订阅交由 ViewModel 统一管理
        addDisposable(disposable)
    }

    companion object {

        /**
         * Page size used for every list request.
         */
        private const val PAGE_SIZE = 20

        /**
         * Also serves as the key deleteVideo uses to find this header row for removal.
         */
        private const val LIVE_RECORD_LABEL = "直播间录像"

        private const val FULL_RECORD_LABEL = "全部录像"
    }
}
