/*
 * Holds a paged list of live videos, together with the selection and time range used to attach
 * recordings to a schedule. refresh clears the selection and anchor and loads the first page;
 * loadMore reuses the anchor from the last response. On refresh, applyList rebuilds items: a
 * scheduled section whose ids are preselected, then unscheduled videos, which loadMore appends
 * after. listLiveData and deleteLiveData carry load and delete outcomes to observers.
 * submitSelected sends the selection, schedule id and range, then refreshes.
 */
package com.ixrovio.helperuser.livevideo

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.data.api.UserCenterUserApi
import com.ixrovio.anchorcenter.data.response.LiveVideoList
import com.ixrovio.helperuser.data.res.LiveVideoSimple
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.userinfo.preference.GeneralPreference
import com.mivomex.common.toastview.SnackBarUtil
import com.mivomex.common.util.DateUtil
import com.elralix.ui.viewmodel.RxViewModel

import java.util.Calendar

class LiveVideoViewModel(application: Application) : RxViewModel(application) {

    /**
     * Stored start time, 0 when not set
     */
    private var rangeStart: Long = 0

    /**
     * Stored end time, 0 when not set
     */
    private var rangeEnd: Long = 0

    /**
     * Requested start time
     */
    val startTime: Long
        get() {
            AppMethodBeat.i(17013)
            var time = rangeStart
            // With no stored start, the value is recomputed on every read as now plus ten minutes.
            // The lenient Calendar rolls the minute over, so 10:55 becomes 11:05.
            if (time == 0L) {
                val now = Calendar.getInstance()
                now.set(Calendar.MINUTE, now.get(Calendar.MINUTE) + 10)
                time = now.timeInMillis
            }
            AppMethodBeat.o(17013)
            return time
        }

    /**
     * Requested end time
     */
    val endTime: Long
        get() {
            AppMethodBeat.i(17014)
            var time = rangeEnd
            // With no stored end, the default is three hours ahead plus 600_000 ms (ten minutes).
            // For example, 10:00 yields 13:10, recomputed on each read.
            if (time == 0L) {
                val now = Calendar.getInstance()
                now.set(Calendar.HOUR, now.get(Calendar.HOUR) + 3)
                time = now.timeInMillis + 600_000
            }
            AppMethodBeat.o(17014)
            return time
        }

    /**
     * Current schedule id
     */
    private var scheduleId: Long = 0

    /**
     * Current schedule playing
     */
    var playing: Boolean = false
        /**
         * Only applySchedule changes this, from the refresh response.
         */
        private set

    /**
     * Request for next page anchor
     */
    private var anchor: String = ""

    /**
     * If has more pages
     */
    var hasMore: Boolean = true

    /**
     * LiveVideo list update event
     */
    val listLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * LiveVideo delete event
     */
    val deleteLiveData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * LiveVideo list
     */
    val items: ArrayList<LiveVideoSimple> = ArrayList()

    /**
     * Selected ids
     */
    private val selectedIds = ArrayList<Long>()

    /**
     * If live video list refreshing
     */
    private var refreshing: Boolean = true

    /**
     * Get time range text
     */
    fun getTimeRangeText(): String {
        AppMethodBeat.i(17028)
        val startTimeText = DateUtil.formatDayPeriodTime(startTime)
        val endTimeText = DateUtil.formatDayPeriodTime(endTime)
        // Goes through the getters, so the text shows the defaults when no range is stored.
        val text = startTimeText + "-" + endTimeText
        AppMethodBeat.o(17028)
        return text
    }

    /**
     * Add selected id
     */
    fun addSelectedId(id: Long) {
        AppMethodBeat.i(17015)
        // Duplicates are kept, and removeSelectedId removes one occurrence per call.
        selectedIds.add(id)
        AppMethodBeat.o(17015)
    }

    /**
     * Remove selected id
     */
    fun removeSelectedId(id: Long) {
        AppMethodBeat.i(17016)
        selectedIds.remove(id)
        AppMethodBeat.o(17016)
    }

    /**
     * Clear all selected ids
     */
    private fun clearSelected() {
        AppMethodBeat.i(17017)
        selectedIds.clear()
        AppMethodBeat.o(17017)
    }

    /**
     * Set all selected
     */
    fun setAllSelected(selected: Boolean) {
        AppMethodBeat.i(17018)
        items.forEach {
            // Sets each item's playing flag; selectedIds is not touched.
            it.playing = selected
        }
        AppMethodBeat.o(17018)
    }

    /**
     * Set options time range
     */
    fun setTimeRange(start: Long, end: Long) {
        // Passing 0 for either bound brings back that bound's default in startTime or endTime.
        rangeStart = start
        rangeEnd = end
    }

    /**
     * Start refresh list
     */
    fun refresh() {
        AppMethodBeat.i(17019)
        // The selection is cleared before the request because applySchedule re-adds the scheduled
        // ids, and the empty anchor requests the first page.
        clearSelected()
        anchor = ""
        refreshing = true
        requestVideoList()
        AppMethodBeat.o(17019)
    }

    /**
     * Load next page
     */
    fun loadMore() {
        AppMethodBeat.i(17020)
        // The anchor is kept, so the request continues from the last page received.
        refreshing = false
        requestVideoList()
        AppMethodBeat.o(17020)
    }

    /**
     * Request video list
     */
    private fun requestVideoList() {
        AppMethodBeat.i(17021)
        // Pages hold 20 entries. Whether the result replaces or appends depends on the refreshing
        // flag when the response arrives.
        val disposal = UserCenterUserApi
            .getLiveVideoList(anchor, 20)
            ?.subscribeWith(object : ApiSubscriber<LiveVideoList>() {
                override fun onData(result: LiveVideoList?) {
                    AppMethodBeat.i(17638)
                    super.onData(result)
                    if (result != null) {
                        applyList(result)
                    } else {
                        // A null result is reported the same way as a failure.
                        listLiveData.value = false
                    }
                    AppMethodBeat.o(17638)
                }

                override fun onFailure(t: Throwable?) {
                    AppMethodBeat.i(17644)
                    super.onFailure(t)
                    listLiveData.value = false
                    AppMethodBeat.o(17644)
                }
            })
        addDisposable(disposal)
        AppMethodBeat.o(17021)
    }

    /**
     * Apply fetched list data
     */
    private fun applyList(list: LiveVideoList) {
        AppMethodBeat.i(17022)
        // Refresh and add header
        if (refreshing) {
            // Record schedule id
            scheduleId = list.scheduleId
            // Clear all items
            items.clear()
            // Check schedule part
            applySchedule(list)
        }
        // Check all part
        applyUnscheduled(list)
        // Notify list result
        listLiveData.value = !refreshing || items.isNotEmpty()
        AppMethodBeat.o(17022)
    }

    /**
     * Apply schedule part (when refreshing)
     */
    private fun applySchedule(list: LiveVideoList) {
        AppMethodBeat.i(17023)
        // Update schedule params
        playing = list.isPlay
        // Only positive schedule times override the stored range; 0 keeps whatever was set before.
        if (list.scheduleStartTime > 0) {
            rangeStart = list.scheduleStartTime
        }
        if (list.scheduleEndTime > 0) {
            rangeEnd = list.scheduleEndTime
        }
        // Get scheduled list
        val scheduledVideos = list.scheduledVideos
        // With no scheduled videos, neither the header nor any preselection is added.
        if (scheduledVideos.isNullOrEmpty()) {
            AppMethodBeat.o(17023)
            return
        }
        val headerItem = LiveVideoSimple()
        headerItem.type = LiveVideoType.headerType
        headerItem.title = "直播间录像"
        // Formats the raw stored fields rather than the startTime/endTime getters, so the defaults
        // are not applied here.
        headerItem.subtitle = "${DateUtil.formatDayPeriodTime(rangeStart)}-${DateUtil.formatDayPeriodTime(rangeEnd)}"
        items.add(headerItem)
        scheduledVideos.forEach {
            val videoItem = LiveVideoSimple()
            videoItem.videoInfo = it
            videoItem.type = LiveVideoType.itemType
            items.add(videoItem)
            // Scheduled videos start out selected; entries with a null id are skipped.
            it.id?.let { id -> addSelectedId(id) }
        }
        AppMethodBeat.o(17023)
    }

    /**
     * Apply all part
     */
    private fun applyUnscheduled(list: LiveVideoList) {
        AppMethodBeat.i(17024)
        val notScheduled = list.notScheduledVideos
        // When the response has no unscheduled part, the anchor and hasMore keep their previous
        // values.
        if (notScheduled != null) {
            // Apply anchor
            anchor = notScheduled.anchor
            // Apply has more
            hasMore = !notScheduled.end
            // Add all videos header and videos
            val notSchedulePageVideos = notScheduled.list
            // An empty page adds no header; addAllHeader further limits the header to refresh.
            if (notSchedulePageVideos.isNotEmpty()) {
                addAllHeader(items)
                notSchedulePageVideos.forEach {
                    val videoItem = LiveVideoSimple()
                    videoItem.videoInfo = it
                    videoItem.type = LiveVideoType.itemType
                    items.add(videoItem)
                }
            }
        }
        AppMethodBeat.o(17024)
    }

    /**
     * Add "all videos" header
     */
    private fun addAllHeader(items: ArrayList<LiveVideoSimple>) {
        AppMethodBeat.i(17025)
        // On loadMore no header is added, so the header appears once, above the first page.
        if (refreshing) {
            val headerItem = LiveVideoSimple()
            headerItem.type = LiveVideoType.headerType
            headerItem.title = "全部录像"
            items.add(headerItem)
        }
        AppMethodBeat.o(17025)
    }

    /**
     * Check if id is selected
     */
    fun isSelected(id: Long): Boolean {
        AppMethodBeat.i(17026)
        val contains = selectedIds.contains(id)
        AppMethodBeat.o(17026)
        return contains
    }

    /**
     * Check if has selected live video
     */
    fun hasSelected(): Boolean {
        AppMethodBeat.i(17027)
        val hasSelected = selectedIds.isNotEmpty()
        AppMethodBeat.o(17027)
        return hasSelected
    }

    /**
     * Delete live video
     */
    fun deleteVideo(id: Long) {
        AppMethodBeat.i(17029)
        // Whenever data arrives, the item is removed locally before the result is posted, whatever
        // its value, including false or null.
        val disposal = UserCenterUserApi
            .queryVideoState(id)
            ?.subscribeWith(object : ApiSubscriber<Boolean>() {
                override fun onData(result: Boolean?) {
                    AppMethodBeat.i(17044)
                    removeVideoById(id)
                    deleteLiveData.value = result
                    AppMethodBeat.o(17044)
                }
            })
        addDisposable(disposal)
        AppMethodBeat.o(17029)
    }

    private fun removeVideoById(id: Long) {
        AppMethodBeat.i(17030)
        // Headers have a null videoInfo, so they never match. Returning right after the first
        // removal stops the forEach from continuing over the changed list, so only the first match
        // is removed.
        items.forEach {
            val videoInfo = it.videoInfo
            if (videoInfo?.id == id) {
                items.remove(it)
                AppMethodBeat.o(17030)
                return
            }
        }
        AppMethodBeat.o(17030)
    }

    /**
     * Submit selected video ids to server
     */
    fun submitSelected() {
        AppMethodBeat.i(17031)
        // Nothing is sent only when there is no selection and no schedule id. A known schedule
        // with an empty selection is still submitted, which produces the else message below.
        if (selectedIds.isEmpty() && scheduleId == 0L) {
            AppMethodBeat.o(17031)
            return
        }
        val disposal = UserCenterUserApi.addVideosToSchedule(
            selectedIds, scheduleId,
            startTime, endTime
        )?.subscribeWith(object : ApiSubscriber<Boolean>() {
            override fun onData(result: Boolean?) {
                AppMethodBeat.i(18477)
                super.onData(result)
                // The selection is checked when the response arrives, not when the request was
                // sent.
                if (selectedIds.isNotEmpty()) {
                    GeneralPreference.getInstance().markLiveVideoScheduled()
                    SnackBarUtil.show("直播间录像设置成功")
                } else {
                    SnackBarUtil.show("取消设置成功")
                }
                // Reloads the first page, which clears and re-seeds the selection from the
                // server's scheduled list.
                refresh()
                AppMethodBeat.o(18477)
            }
        })
        addDisposable(disposal)
        AppMethodBeat.o(17031)
    }
}
