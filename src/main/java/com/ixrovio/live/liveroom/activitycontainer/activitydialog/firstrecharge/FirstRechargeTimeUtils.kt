/*
 * Decides whether the first-recharge offer may show again by reading a per-user timestamp from
 * LivePreference and comparing it with today's midnight; saveFirstRechargeTime writes that same
 * per-user value.
 */
package com.ixrovio.live.liveroom.activitycontainer.activitydialog.firstrecharge

import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.user.LiveUserManager
import io.reactivex.disposables.Disposable
import java.util.Date

class FirstRechargeTimeUtils {
    private var disposable: Disposable? = null

    fun isFirstRechargeAvailable(): Boolean {
        val lastTime = LivePreference.getInstance().getFirstRechargeTime(LiveUserManager.getInstance().getUid()?:"")
        // A stored 0, or any time that isWithinOneDay rejects, makes the offer available; for
        // example, a time saved yesterday gives false there, so this returns true.
        return lastTime == 0L || !isWithinOneDay(lastTime)
    }

    fun saveFirstRechargeTime(l: Long) {
        LivePreference.getInstance().saveFirstRechargeTime(l, LiveUserManager.getInstance().getUid()?:"")
    }

    private fun isWithinOneDay(lastTime: Long): Boolean {
        val calendar = Date()
        calendar.apply {
            hours = 0
            minutes = 0
            seconds = 0
        }
        // The Date setters zero the hours, minutes and seconds, so currentTime is today's local
        // midnight in epoch milliseconds.
        val currentTime = calendar.time
        // 计算上次充值时间与今天零点的差值（毫秒）
        val diffInMillis = lastTime - currentTime
        // 将差值转换为小时
        val diffInHours = diffInMillis / 1000 / 60 / 60

        // True only for times from midnight onward whose truncated hour gap is at most 24; for
        // example, 10:00 today gives 10 hours and true, while any earlier time gives a negative
        // gap and false.
        return if (diffInMillis >= 0 && diffInHours <= 24){
            true
        }else if (diffInHours < 0 && diffInHours <= -24){
            false
        }else{
            false
        }
    }

    fun dispose() {
        disposable?.dispose()
    }

}
