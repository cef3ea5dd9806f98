/*
 * Decides whether to show a retention dialog before running the caller's exit action. judge
 * checks, in order, overlay playback support, a dialog shown within five days, and more than one
 * minute of viewing; if any of these holds, it runs the action at once. The object keeps in-memory
 * state: initTime is the start reference and anchorAvatars holds the avatar URLs. Stored state
 * lives in LivePreference: the dialog time, the last record time and today's accumulated time.
 * recordShowTime feeds that accumulated time, and updateAnchorAvatars must supply avatars before
 * the dialog can appear.
 */
package com.ixrovio.live.liveroom.headercontainer.recommendmore.helper

import android.content.Context
import android.os.Build
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.live.liveroom.common.data.bean.LiveRoomMoreItem
import com.velvatra.liveservice.LiveService
import com.velvatra.util.log.LogUtil
import java.util.Calendar

/**
 *  @Name: DetainJudge
 *  @Explain: 挽留判断
 */
object DetainJudge {

    private const val TAG = "DetainJudge"


    /**
     * Either null or exactly three avatar URLs, filled by updateAnchorAvatars; judge reads indices
     * 0 to 2, so any non-null value needs three entries.
     */
    private var anchorAvatars: ArrayList<String>? = null

    // 更多页面打开的时间, 用于判断播放器是否出现过或者超过1分钟
    private var initTime: Long

    /**
     * 5 * 24 * 3600 * 1000 = 432,000,000 ms.
     */
    private const val FIVE_DAY = 5 * 24 * 3600 * 1000L

    init {
        initTime = System.currentTimeMillis()
    }

    /**
     * When the dialog is shown, function runs only if the user picks exit; stay posts
     * RecommendMoreEvent(true) instead.
     */
    fun judge(context: Context, function: () -> Unit) {

        //判断是否支持画中画
        if (isFloatPlaySupported(context)) {
            LogUtil.i("$TAG, isSupportFloatPlay")
            function.invoke()
            return
        }

        // One timestamp serves every check and is also stored as the dialog show time.
        val curTime = System.currentTimeMillis()
        //判断5天内是否已经出现过挽留弹窗
        if (isShownRecently(curTime)) {
            LogUtil.i("$TAG, isShowedInFive")
            function.invoke()
            return
        }

        //判断播放时间是否大于1分钟
        if (isDayTimeMatch(curTime)) {
            LogUtil.i("$TAG, isDayTimeMatch")
            function.invoke()
            return
        }

        //判断推荐主播数量是否大于3个
        anchorAvatars?.let { anchorImages ->
            val centerImg = anchorImages[1]
            val leftImg = anchorImages[0]
            val rightImg = anchorImages[2]

            // This is saved before the FragmentActivity check, so the five-day window starts even
            // when the flow falls through to function.
            LivePreference.getInstance().setShowDialogTime(curTime)
            if (context is FragmentActivity) {
                LogUtil.i("$TAG, dialog show")
                DetainJudgeDialog.newInstance(
                    centerImg,
                    leftImg,
                    rightImg,
                    object : DetainJudgeDialog.OnChoiceListener {
                        override fun onExit() {
                            function.invoke()
                        }

                        override fun onStay() {
                            LiveHelper.postEvent(LiveEvent.RecommendMoreEvent(true))
                        }
                    }).show(context.supportFragmentManager)
                return
            }
        }
        // Reached when the avatars are null or the context is not a FragmentActivity.
        LogUtil.i("$TAG, recommendAnchorList is null")
        function.invoke()

    }

    fun setInitTime(time: Long) {
        initTime = time
    }

    /**
     * Lists with fewer than 4 items clear the avatars, which disables the dialog; otherwise only
     * items 0 to 2 are kept, and a null avatar becomes an empty string.
     */
    fun updateAnchorAvatars(itemList: List<LiveRoomMoreItem>) {
        if (itemList.size < 4) {
            anchorAvatars = null
            return
        }
        anchorAvatars = arrayListOf()
        anchorAvatars?.add(itemList[0].anchorAvatar ?: "")
        anchorAvatars?.add(itemList[1].anchorAvatar ?: "")
        anchorAvatars?.add(itemList[2].anchorAvatar ?: "")
    }

    /**
     * On the same calendar day, the elapsed time since initTime is added to the stored total; for
     * example, a stored 20,000 plus 15,000 elapsed gives 35,000. On a new day the total restarts
     * at the elapsed time and the avatars are cleared.
     */
    fun recordShowTime(recordTime: Long) {
        //存翻页的时间
        if (isSameDay(recordTime)) {
            val diffTime =
                LivePreference.getInstance().showOverTime + (recordTime - initTime)
            LivePreference.getInstance().setLastRecordTime(recordTime)
            LivePreference.getInstance().setCurDayShowOverTime(diffTime)
        } else {
            LivePreference.getInstance().setLastRecordTime(recordTime)
            LivePreference.getInstance().setCurDayShowOverTime(recordTime - initTime)
            anchorAvatars = null
        }
    }

    /**
     * Below API 23 this is always false; otherwise it needs both overlay permission and the
     * LiveService speaker to be on.
     */
    private fun isFloatPlaySupported(context: Context): Boolean {
        return ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(
            context
        )) and (LiveService.getInstance().isSpeakerOn))
    }

    private fun isShownRecently(curTime: Long): Boolean {
        // Example: a dialog shown three days ago gives a difference of 259,200,000, which is below
        // 432,000,000, so the result is true.
        val diffTime: Long = curTime - LivePreference.getInstance().showDialogTime
        LogUtil.i("$TAG, isShowedInFive $diffTime")
        return diffTime < FIVE_DAY
    }

    /**
     * The current session alone counts if it is over 60 s; otherwise today's stored total is
     * added, for example 40,000 + 25,000 = 65,000 > 60,000, so the result is true.
     */
    private fun isDayTimeMatch(curTime: Long): Boolean {
        LogUtil.i("$TAG isDayTimeMatch val = ${curTime - initTime}")
        if (curTime - initTime > 60_000L) {
            return true
        }

        // On a different day the stored total belongs to another day, so it is not added.
        if (!isSameDay(curTime)) {
            return false
        }

        val diff =
            LivePreference.getInstance().showOverTime + (curTime - initTime)

        LogUtil.i("$TAG isDayTimeMatch diff $diff")
        return diff > 60_000L
    }

    /**
     * 获取是否是同一天
     *
     * @return true:是同一天; false:不是同一天
     */
    private fun isSameDay(curTime: Long): Boolean {
        // The comparison uses the timestamp saved by recordShowTime, in the default Calendar time
        // zone.
        val lastTime = LivePreference.getInstance().lastRecordTime
        val lastCalendar: Calendar = Calendar.getInstance()
        lastCalendar.timeInMillis = lastTime

        //表示一年中的第几天
        val lastDayOfYear = lastCalendar.get(Calendar.YEAR) * 1000 +
                lastCalendar.get(Calendar.DAY_OF_YEAR)

        val nowCalendar: Calendar = Calendar.getInstance()
        nowCalendar.timeInMillis = curTime
        val nowDayOfYear = nowCalendar.get(Calendar.YEAR) * 1000 +
                nowCalendar.get(Calendar.DAY_OF_YEAR)

        return lastDayOfYear == nowDayOfYear
    }
}
