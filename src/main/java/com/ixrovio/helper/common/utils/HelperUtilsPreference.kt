/*
 * Keeps the time of the latest crash in a preference file so that a later call can read it back
 * once as a day string.
 */
package com.ixrovio.helper.common.utils

import com.velvatra.commonlib.utils.sp.BaseSPUtil
import com.velvatra.environment.EnvironmentService
import java.text.ParseException
import java.text.SimpleDateFormat

/**
 * 一些工具刷新保存
 */
class HelperUtilsPreference : BaseSPUtil(EnvironmentService.getInstance().getContext(), preferenceName) {
    companion object {

        private const val preferenceName = "xxq_helper"
        private const val crashBeginTimeKey = "CRASH_BEGIN_TIME"
        val instance: HelperUtilsPreference by lazy { HelperUtilsPreference() }

    }

    fun getCrashBeginDate() : String? {
        val time = get(crashBeginTimeKey,0L)
        // An absent key returns the default of zero, which means no crash is recorded and null is
        // returned.
        if (time == 0L){
            return null
        }
        // The key is removed before formatting, so each recorded time is returned at most once.
        remove(crashBeginTimeKey)

        //格式化时间
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        // Formats to yyyy-MM-dd in the default time zone; parsing and formatting again yields the
        // same day.
        val dateString = dateFormat.format(time)
        var date : String? = null
        try {
            date = dateFormat.format(dateFormat.parse(dateString))
        } catch (e: ParseException){

        }
        return date
    }

    fun recordCrashBeginTime(){
        put(crashBeginTimeKey,System.currentTimeMillis())
    }

}
