/*
 * Shows a LiveInputDialog for "ui_showInput" events and returns the submitted text as the bridge
 * result. The dialog opens only when the activity is an IH5Activity, whose input state handler is
 * told when the dialog shows and, 300 ms after dismissal, when it closes. Text that is dismissed
 * without being submitted is sent to the page as a closeKeyboard event and cached in
 * globalData.inputCache. The next dialog opens with that cached text, and a submission clears the
 * cache.
 */
package com.velvatra.android.h5container.plugin

import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.util.StringUtils
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.android.h5container.web.ResponseData
import com.velvatra.android.h5container.widget.IH5Activity
import com.velvatra.android.h5container.widget.InputDialogListener
import com.velvatra.android.h5container.widget.LiveInputDialog
import com.velvatra.android.h5container.widget.TaskUtil

class KeyBoardInputPlugin : H5SimplePlugin() {
    companion object {
        /**
         * 打开输入框
         */
        const val ACTION_UI_SHOW_INPUT = "ui_showInput"

        const val KEY_PLACE_HOLDER = "placeholder"
        const val KEY_DEFAULT_VALUE = "value"
        const val KEY_INPUT_VALUE = "inputValue"
        const val KEY_MAX_LENGTH = "maxLength"
    }

    /**
     * Holds the dialog currently shown; it is set to null on dismiss.
     */
    private var inputDialog: LiveInputDialog? = null
    /**
     * Records whether the current dialog submitted text, so dismissal knows whether to cache the
     * draft; it is reset for each new dialog.
     */
    private var hasSended: Boolean = false

    override fun onPrepare(filter: H5EventFilter) {
        filter.addEventName(ACTION_UI_SHOW_INPUT)
    }

    override fun handleEvent(bridgeContext: H5BridgeContext?, event: H5Event?) {
        if (event == null) return
        when (event.action) {
            ACTION_UI_SHOW_INPUT -> {
                showInputView(event, bridgeContext)
            }
        }

    }

    private fun showInputView(event: H5Event, bridgeContext: H5BridgeContext?) {
        val hint = event.params?.getString(KEY_PLACE_HOLDER)
        val showMaxLength = event.params?.getString(KEY_MAX_LENGTH)
        val defaultValue = event.params?.getString(KEY_DEFAULT_VALUE)
        // Reads the plugin's own h5Context, not the one in bridgeContext.
        val h5Context = h5Context

        if (h5Context.activity is IH5Activity) {

            (h5Context.activity as IH5Activity).getInputStateHandler().onInputDialogShow()
            // A missing maxLength becomes 0, while "50" becomes 50.
            val maxLength = showMaxLength?.toInt() ?: 0
            showInputDialog(event, hint, defaultValue, maxLength, bridgeContext)
        }

    }

    fun showInputDialog(
        event: H5Event,
        hint: String?,
        defaultValue: String?,
        maxLength: Int,
        bridgeContext: H5BridgeContext?
    ) {

        var defaultSting = defaultValue
        // 有上次输入缓存时，优先使用缓存内容
        val cache = bridgeContext?.h5Context?.globalData?.inputCache
        // A non-empty cache overrides the page's value; for example, value "hi" with cache "draft"
        // opens the dialog showing "draft".
        if (StringUtils.isNotEmpty(cache)) {
            defaultSting = bridgeContext?.h5Context?.globalData?.inputCache
        }
        inputDialog = LiveInputDialog.newInstance(
            hint = hint,
            maxLength = maxLength,
            value = defaultSting
        )
        hasSended = false
        inputDialog?.setInputDialogListener(object : InputDialogListener {
            override fun onInputSubmit(s: String) {

                // An empty submission is ignored and leaves hasSended false, so a later dismiss
                // still treats the dialog as unsent.
                if (!TextUtils.isEmpty(s)) {
                    hasSended = true
                    // 清空输入缓存
                    bridgeContext?.h5Context?.globalData?.inputCache = ""
                    val result = JSONObject()
                    result.put(KEY_INPUT_VALUE, s)
                    val response = ResponseData(0, "", result)
                    bridgeContext?.sendBridgeResult(event, response)
                }
            }
        })
        inputDialog?.setDismissListener {
            // If nothing was sent, the trimmed text goes to the page even when it is empty. It is
            // cached only when non-empty, so an older cache survives an empty dismiss.
            if (!hasSended) {
                // 未发送时，把输入内容回传给H5并缓存
                val value = (inputDialog?.getInputText()
                    ?: "").trim()
                bridgeContext?.sendEvent("closeKeyboard", value)

                if (StringUtils.isNotEmpty(value)) {
                    bridgeContext?.h5Context?.globalData?.inputCache = value
                }
            }
            inputDialog?.dismiss()
            inputDialog = null

            // After 300 ms, the activity type is checked again before the dismiss is reported,
            // which pairs with onInputDialogShow in showInputView.
            TaskUtil.postDelayed(Runnable {
                val h5Context = h5Context
                if (h5Context.activity is IH5Activity) {
                    (h5Context.activity as IH5Activity).getInputStateHandler().onInputDialogDismiss()
                }
            }, 300)

        }
        // The fragment manager comes from bridgeContext's activity, so with no bridgeContext the
        // call receives null.
        inputDialog?.showDialog(bridgeContext?.activity?.supportFragmentManager)

    }
}
