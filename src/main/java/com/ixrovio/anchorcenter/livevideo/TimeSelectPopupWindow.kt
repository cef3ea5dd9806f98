/*
 * Shows a popup with three wheels (a morning/afternoon label, hour 0–11 and minute 0–59) for
 * picking a start time and an end time on today's date. When save is tapped, both
 * epoch-millisecond values go to the listener. The constructor builds the PopupWindow, binds the
 * views and makes the start field active, which moves the wheels to the start time. Tapping a
 * field flips startSelected and moves the wheels to that field's stored value. Each wheel change
 * rebuilds a string such as "下午03:05", parses it onto today's date and stores it in selectedStart
 * or selectedEnd. If the end is not after the start, the end is pushed forward one day.
 */
package com.ixrovio.anchorcenter.livevideo

import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.R
import com.ixrovio.anchorcenter.view.WheelView
import com.mivomex.common.util.DateUtil
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

/**
 * startTime and endTime seed the labels and the working selection. view is the popup content and
 * must hold the ids looked up in bindViews. The listener receives the save and dismiss callbacks.
 */
class TimeSelectPopupWindow(
    private var startTime: Long,
    private var endTime: Long,
    val view: View, private val timeSelectPopupWindow: OnTimePopupWindowListener
) {
    private lateinit var popupWindow: PopupWindow
    private lateinit var tvStartTime: TextView
    private lateinit var tvEndTime: TextView
    private lateinit var wvAmOrPm: WheelView<String>
    private lateinit var wvHour: WheelView<Int>
    private lateinit var wvMinute: WheelView<Int>
    private lateinit var listDay: ArrayList<String>
    private lateinit var listHour: ArrayList<Int>
    private lateinit var listMinute: ArrayList<Int>
    /**
     * True while the wheels edit the start time. onTimeChanged reads it to decide whether a wheel
     * change writes selectedStart or selectedEnd.
     */
    private var startSelected = true
    /**
     * Working values that wheel changes overwrite. The constructor arguments only seed these
     * fields and the first labels.
     */
    private var selectedStart: Long
    private var selectedEnd: Long

    init {
        selectedStart = startTime
        selectedEnd = endTime
        initPopupWindow()
        bindViews()
    }

    /**
     * init popupWindow
     */
    private fun initPopupWindow() {
        // The popup is as wide as the screen and as tall as its content.
        popupWindow = PopupWindow(view, ScreenUtil.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setFocusable(true)
        popupWindow.setOutsideTouchable(true)
        popupWindow.setAnimationStyle(R.style.UcTimeSelectStyle)
        // On older Android versions a PopupWindow only closes on outside touches when it has a
        // background, so an empty BitmapDrawable is set.
        popupWindow.setBackgroundDrawable(BitmapDrawable())
        // Every dismissal reaches onDismiss, including back presses, outside touches and save.
        // After save it comes after onTimeSelected.
        popupWindow.setOnDismissListener(PopupWindow.OnDismissListener { timeSelectPopupWindow.onDismiss() })
    }

    /**
     * show popupWindow
     *
     * @param locationView view
     */
    fun show(locationView: View) {
        popupWindow.showAsDropDown(locationView, 0, 0)
    }

    /**
     * bind views
     */
    private fun bindViews() {
        tvStartTime = view.findViewById(R.id.tvStartTime)
        tvEndTime = view.findViewById(R.id.tvEndTime)
        wvAmOrPm = view.findViewById(R.id.wvAmOrPm)
        wvHour = view.findViewById(R.id.wvHour)
        wvMinute = view.findViewById(R.id.wvMinute)
        val tvSaveTime = view.findViewById<TextView>(R.id.tvSaveTime)
        // The end label uses the same day-period format that onTimeChanged later writes for the
        // end.
        setStartText(DateUtil.formatAmPmTime(startTime, false))
        setEndText(DateUtil.formatDayPeriodTime(endTime))
        initDayList()
        initHourList()
        initMinuteList()
        // The wheel data must be set before the wheels are positioned. The listeners are attached
        // only afterwards, so this first positioning happens while no listener exists.
        selectStartTime()
        setWheelListeners()
        tvStartTime.setOnClickListener(View.OnClickListener {
            selectStartTime()
            AutoTrackerHelper.trackViewSelected(it)
        })
        tvEndTime.setOnClickListener(View.OnClickListener {
            selectEndTime()
            AutoTrackerHelper.trackViewSelected(it)
        })
        tvSaveTime.setOnClickListener(View.OnClickListener {
            // If no wheel was changed, these equal the constructor times.
            timeSelectPopupWindow.onTimeSelected(selectedStart, selectedEnd)
            popupWindow.dismiss()
            AutoTrackerHelper.trackViewSelected(it)
        })
    }

    /**
     * 设置上下午的数据源
     */
    private fun initDayList() {
        listDay = ArrayList()
        listDay.add("上午")
        listDay.add("下午")
        wvAmOrPm.setData(listDay)
    }

    /**
     * 设置小时的数据源
     */
    private fun initHourList() {
        listHour = ArrayList()
        for (i in 0..11) {
            listHour.add(i)
        }
        wvHour.setData(listHour)
    }

    /**
     * 设置分钟的数据源
     */
    private fun initMinuteList() {
        listMinute = ArrayList()
        for (i in 0..59) {
            listMinute.add(i)
        }
        wvMinute.setData(listMinute)
    }

    /**
     * Makes the start field active and moves all three wheels to selectedStart through the chain
     * updateAmPm, updateHour, updateMinute.
     */
    private fun selectStartTime() {
        startSelected = true
        tvStartTime.isSelected = true
        tvEndTime.isSelected = false
        updateAmPm(selectedStart)
    }

    private fun selectEndTime() {
        startSelected = false
        tvStartTime.isSelected = false
        tvEndTime.isSelected = true
        updateAmPm(selectedEnd)
    }

    /**
     * 根据时间(日期)更新上下午item
     */
    private fun updateAmPm(time: Long) {
        var currentIndex = 0
        // Calendar.AM_PM is 0 for morning and 1 for afternoon. The matching label is looked up in
        // listDay to find the wheel position, which otherwise stays at 0.
        val s = if (getAmPmIndex(time) == 1) "下午" else "上午"
        for (index in 0..listDay.size) {
            if (TextUtils.equals(listDay[index], s)) {
                currentIndex = index
                break
            }
        }
        wvAmOrPm.setSelectedItemPosition(currentIndex)
        updateHour(time)
    }

    /**
     * 根据时间(日期)更新小时item
     */
    private fun updateHour(time: Long) {
        var currentIndex = 0
        val calendar = Calendar.getInstance()
        calendar.time = Date(time)
        // Calendar.HOUR is the 12-hour value from 0 to 11, so it lines up with listHour. For
        // example, 15:05 gives 3.
        val hour = calendar[Calendar.HOUR]
        for (i in listHour.indices) {
            if (listHour[i] == hour) {
                currentIndex = i
                break
            }
        }
        wvHour.setSelectedItemPosition(currentIndex)
        updateMinute(time)
    }

    /**
     * 根据时间(日期)更新分钟item
     */
    private fun updateMinute(time: Long) {
        var currentIndex = 0
        val calendar = Calendar.getInstance()
        calendar.time = Date(time)
        val minute = calendar[Calendar.MINUTE]
        for (i in 0..listMinute.size) {
            if (listMinute[i] == minute) {
                currentIndex = i
                break
            }
        }
        wvMinute.setSelectedItemPosition(currentIndex)
    }

    /**
     * 返回上下午索引  0上1下
     *
     * @param time 时间
     * @return 结果
     */
    private fun getAmPmIndex(time: Long): Int {
        val instance = Calendar.getInstance()
        instance.time = Date(time)
        return instance[Calendar.AM_PM]
    }

    /**
     * 设置滚轮的监听器
     */
    private fun setWheelListeners() {
        // Each listener builds the full string from its own new item plus the current items of the
        // other two wheels. For example, 下午, 3 and 5 give "下午03:05".
        wvAmOrPm.setOnItemSelectedListener { _, data, _ ->
            val hour = formatTwoDigits(wvHour.getSelectedItemData())
            val minute = formatTwoDigits(wvMinute.getSelectedItemData())
            onTimeChanged("$data$hour:$minute")
        }
        wvHour.setOnItemSelectedListener { _, data, _ ->
            val amPm = wvAmOrPm.getSelectedItemData()
            val hour = formatTwoDigits(data)
            val minute = formatTwoDigits(wvMinute.getSelectedItemData())
            onTimeChanged("$amPm$hour:$minute")
        }
        wvMinute.setOnItemSelectedListener { _, data, _ ->
            val amPm = wvAmOrPm.getSelectedItemData()
            val hour = formatTwoDigits(wvHour.getSelectedItemData())
            val minute = formatTwoDigits(data)
            onTimeChanged("$amPm$hour:$minute")
        }
    }

    /**
     * @param timeStr 更新后的时间,当前页面的特殊格式
     */
    private fun onTimeChanged(timeStr: String) {
        // A start that lands before now is ignored: the stored start and its label keep their old
        // values. Nothing here moves the wheels back.
        if (startSelected) {
            if (isBeforeNow(timeStr)) {
                return
            }
            selectedStart = parseTimeToday(timeStr)
            setStartText(timeStr)
            // Moving the start can leave the existing end at or before it, so the end is
            // re-checked and its label refreshed.
            selectedEnd = addDayIfNeeded(selectedEnd)
            setEndText(DateUtil.formatDayPeriodTime(selectedEnd))
        } else {
            // The end is first placed on today's date. addDayIfNeeded then moves it to tomorrow if
            // it is not after the start.
            selectedEnd = parseTimeToday(timeStr)
            selectedEnd = addDayIfNeeded(selectedEnd)
            val s = DateUtil.formatDayPeriodTime(selectedEnd)
            setEndText(s)
        }
    }

    /**
     * 用来判断选择的时间是否在现在之前
     *
     * @param timeStr 截取的时间
     * @return 是否再现在之前
     */
    private fun isBeforeNow(timeStr: String): Boolean {
        val nowDate = Date()
        val nowTime = nowDate.time
        val selectTime = parseTimeToday(timeStr)
        // The parsed value has zero seconds, so the current minute counts as past. At 15:05:30,
        // "下午03:05" parses to 15:05:00, and the method returns true.
        return selectTime < nowTime
    }

    /**
     * 设置起始时间(显示)
     */
    private fun setStartText(time: String) {
        tvStartTime.text = time
    }

    /**
     * 设置结束时间(显示)
     */
    private fun setEndText(time: String) {
        tvEndTime.text = time
    }

    /**
     * @param tv 解析滚轮上的时间并与当前日期拼接为完整的时间戳
     *
     * @return 得到时间戳
     */
    private fun parseTimeToday(tv: String): Long {
        val date = Date()
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE)
        val today = dateFormat.format(date)
        val selectDateStr = "$today $tv"
        // Pattern letter "a" with Locale.CHINESE reads the 上午/下午 marker, and hh reads the 12-hour
        // clock. So "下午03:05" becomes today at 15:05 local time.
        var resultTime = SimpleDateFormat("yyyy-MM-dd ahh:mm", Locale.CHINESE).parse(selectDateStr)
        // Under the 24-hour setting, the result is formatted as yyyy-MM-dd HH:mm and parsed back,
        // which gives an instant at the same minute.
        if (DateUtil.is24HourFormat(view.context)) {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE)
            resultTime = format.parse(format.format(resultTime))
        }
        return resultTime.time
    }

    /**
     * 结束时间不晚于起始时间时，结束时间加一天
     *
     * @param date 选择的结束时间
     * @return 最终结束时间
     */
    private fun addDayIfNeeded(date: Long): Long {
        // Both callers pass the value that is already stored in selectedEnd, so the test on the
        // stored fields decides for the argument. Any end not at least 1 ms after the start gains
        // a day: a start at 22:00 and an end at 01:00 today give an end of 01:00 tomorrow.
        return if (selectedEnd - selectedStart < 1) {
            val calendar: Calendar = GregorianCalendar()
            calendar.time = Date(date)
            // Adding a calendar day keeps the same wall-clock time across a daylight-saving
            // change, which adding 24 hours of milliseconds would not.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            val afterTime = calendar.time
            afterTime.time
        } else {
            date
        }
    }

    /**
     * 给滚轮中不足2位数补0
     *
     * @param obj 传入data数据
     * @return 补0完成的字符串
     */
    private fun formatTwoDigits(obj: Int): String {
        // Pads 0–9 to two digits so the string fits the hh and mm fields parsed later. For
        // example, 5 becomes "05".
        return if (obj < 10) "0$obj" else obj.toString() + ""
    }
}
