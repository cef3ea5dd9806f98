/*
 * Opens native pickers on request from web pages. onPrepare registers two action names with the
 * event filter, and handleEvent routes each matching event to a dialog. The dialog's selection
 * listener sends the chosen value back through the bridge as a JSON result under a fixed key.
 * Nothing is sent until the user picks a value, and events with other actions are ignored.
 */
package com.velvatra.android.h5container.plugin

import android.text.TextUtils
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.dialog.DatePickerDialog
import com.velvatra.android.h5container.dialog.SinglePickerDialog
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * desc : 显示日期选择器的插件
 */
class DatePickerPlugin : H5SimplePlugin() {

    /**
     * Action names must match what pages send, and result keys are what pages read from the
     * response.
     */
    companion object {
        // 显示日期选择器Event对应的Action
        const val DATE_PICKER_ACTION = "ui_showDatePicker"
        // 显示自定义单列数据选择器插件Event对应的Action
        const val CUSTOM_SINGLE_PICKER_ACTION = "ui_showCustomSinglePicker"
        // 选取的日期
        const val RESULT_PARAMS_KEY = "selectedDate"
        // 选取的数据
        const val SINGLE_RESULT_PARAMS_KEY = "selectedValue"
    }

    /**
     * Both actions are registered here so the filter can match them; handleEvent switches on the
     * same constants.
     */
    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(DATE_PICKER_ACTION)
        h5EventFilter.addEventName(CUSTOM_SINGLE_PICKER_ACTION)
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, h5Event: H5Event?) {
        // 显示时间选择器
        when (h5Event?.action) {
            DATE_PICKER_ACTION -> showDatePicker(h5Event, bridgeContext)
            // 显示自定义单列数据选择器
            CUSTOM_SINGLE_PICKER_ACTION -> showSingleDataPicker(h5Event, bridgeContext)
            else -> {
            }
        }
    }

    /**
     * 显示时间选择器
     */
    private fun showDatePicker(h5Event: H5Event, bridgeContext: H5BridgeContext?) {
        // A missing date gives null here, and the text null is treated the same below; either
        // falls back to today, formatted as yyyy-MM-dd in the device locale.
        var date: String? = h5Event.params?.get("date")?.toString()
        if (TextUtils.isEmpty(date) || "null" == date) {
            val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            date = format.format(Date())
        }
        // After the fallback, date is non-null, so this cast cannot fail.
        val datePickerDialog = DatePickerDialog.newInstance(date as String)
        datePickerDialog.setOnSelectDateListener(object : DatePickerDialog.OnSelectDateListener {
            override fun onDateSelected(date: String) {
                val resultParams = JSONObject()
                resultParams[RESULT_PARAMS_KEY] = date
                // Each selection replies to the same event with code 0 and the date under
                // selectedDate.
                val responseData = ResponseData(0, null, resultParams)
                bridgeContext?.sendBridgeResult(h5Event, responseData)
            }
        })
        datePickerDialog.showDialog(bridgeContext?.getActivity()?.supportFragmentManager)
    }
    /**
     * 显示自定义单列数据选择器
     */
    private fun showSingleDataPicker(h5Event: H5Event, bridgeContext: H5BridgeContext?) {
        var items = h5Event.params?.get("items")
        // Only a JSON array opens the picker; a missing or non-array items value returns without a
        // dialog or reply. The array is re-serialized and parsed as a list of strings.
        if (items != null && items is JSONArray) {
            val singlePickerDialog = SinglePickerDialog.newInstance(JSONObject.parseArray(items.toJSONString(), String::class.java) as ArrayList<String>?)
            singlePickerDialog.setOnSelectDataListener(object : SinglePickerDialog.OnSelectDataListener {
                override fun onDataSelected(data: String) {
                    val resultParams = JSONObject()
                    resultParams[SINGLE_RESULT_PARAMS_KEY] = data
                    val responseData = ResponseData(0, null, resultParams)
                    bridgeContext?.sendBridgeResult(h5Event, responseData)
                }
            })
            singlePickerDialog.showDialog(bridgeContext?.getActivity()?.supportFragmentManager)
        }
    }
}
