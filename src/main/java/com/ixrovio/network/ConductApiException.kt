/*
 * Turns an ApiExceptionInfo into one user-facing reaction: the limit handler, a popup built from
 * ext keys, login callbacks, a follow-limit dialog, a plain alert or a toast. handle branches on
 * the code first, then on whether ext is present. The private shouldShowToast and showToast
 * helpers gate the final toast fallbacks. Dialogs attach to whatever activity AppLifecycleManager
 * reports as current, and popup buttons navigate through ARouter using URLs taken from ext.
 */
package com.ixrovio.network

import android.content.DialogInterface
import android.graphics.Color
import android.text.TextUtils

import androidx.appcompat.app.AlertDialog

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.mivomex.common.util.FollowLimitManager
import com.mivomex.common.util.SpanUtils
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.ConvertUtils

import kotlin.jvm.JvmStatic

/**
 * description: 处理全局异常
 */
object ConductApiException {

    /**
     * 处理全局异常
     */
    @JvmStatic
    fun handle(info: ApiExceptionInfo) {
        AppMethodBeat.i(31456)
        val code = info.code
        val message = info.message ?: ""
        val ext = info.ext
        // Code 9011 takes precedence over everything else, even when ext carries popup keys.
        if (code == 9011) {
            handleLimitResponse(ext, message)
        } else {
            // When ext is present, the login, 8300, 8002 and shouldShowToast branches are never
            // reached, even for a login-required code.
            if (ext != null) {
                // A popup is shown only when popupTip is exactly "true". Any other value, or no
                // value, falls to showToast.
                if (TextUtils.equals("true", ext["popupTip"])) {
                    var pop = ext["popupLeftBtnMsg"]
                    val pus = ext["popupRightBtnMsg"]
                    var leftUrl: String? = ""
                    // If popupTip is true but popupMsg is empty, nothing is shown at all: no
                    // dialog and no toast.
                    if (!TextUtils.isEmpty(ext["popupMsg"])) {
                        if (!TextUtils.isEmpty(pop) && !TextUtils.isEmpty(pus)) {
                            // With both labels present, the left label becomes the negative button
                            // and the right label the positive one. Each button opens its own URL
                            // if one is set.
                            LuxAlertDialog.Builder(AppLifecycleManager.getInstance().getCurrentActivity())
                                    .setMessage(ext["popupMsg"])
                                    .setNegativeButton(pop, DialogInterface.OnClickListener { di, i ->
                                        AppMethodBeat.i(31448)
                                        if (!TextUtils.isEmpty(ext["popupLeftBtnUrl"])) {
                                            ARouter.getInstance().build(ext["popupLeftBtnUrl"]).navigation()
                                        }
                                        // Click tracking runs whether or not a URL was navigated.
                                        AutoTrackerHelper.trackDialogClick(di, i)
                                        AppMethodBeat.o(31448)
                                    })
                                    .setPositiveButton(pus, DialogInterface.OnClickListener { di, i ->
                                        AppMethodBeat.i(31450)
                                        if (!TextUtils.isEmpty(ext["popupRightBtnUrl"])) {
                                            ARouter.getInstance().build(ext["popupRightBtnUrl"]).navigation()
                                        }
                                        AutoTrackerHelper.trackDialogClick(di, i)
                                        AppMethodBeat.o(31450)
                                    })
                                    .show()
                        } else if (TextUtils.isEmpty(pop) && TextUtils.isEmpty(pus)) {
                            // With neither label, fall back to a toast, which is still subject to
                            // needToast and a non-empty message.
                            showToast(info)
                        } else {
                            // With exactly one label, it becomes the single positive button,
                            // paired with the URL from its own side. For example, if only
                            // popupRightBtnMsg is "OK", then pop becomes "OK" and leftUrl becomes
                            // popupRightBtnUrl.
                            if (!TextUtils.isEmpty(pop)) {
                                leftUrl = ext["popupLeftBtnUrl"]
                            } else {
                                pop = pus
                                leftUrl = ext["popupRightBtnUrl"]
                            }
                            // Copied into vals so the click lambda captures fixed values instead
                            // of the vars.
                            val finalLeftUrl = leftUrl
                            val finalPop = pop
                            LuxAlertDialog.Builder(AppLifecycleManager.getInstance().getCurrentActivity())
                                    .setMessage(ext["popupMsg"])
                                    .setPositiveButton(finalPop, DialogInterface.OnClickListener { di, i ->
                                        AppMethodBeat.i(31452)
                                        if (!TextUtils.isEmpty(finalLeftUrl)) {
                                            ARouter.getInstance().build(finalLeftUrl).navigation()
                                        }
                                        AutoTrackerHelper.trackDialogClick(di, i)
                                        AppMethodBeat.o(31452)
                                    })
                                    .show()
                        }
                    }
                } else {
                    showToast(info)
                }
            } else {
                // Reached only when ext is null. Every registered callback receives a LoginEvent
                // carrying the message.
                if (ResponseCode.isLoginRequired(code)) {
                    ServerStatusManger.callbacks.forEach {
                        it.onLoginEvent(LoginEvent(1, message))
                    }
                } else if (code == 8300) {
                    FollowLimitManager.showFollowLimitDialog(message)
                } else if (code == 8002) {
                    // message was replaced with "" when null at the start of handle, so !! cannot
                    // throw here. An empty message gives an empty alert.
                    val sp = SpanUtils().append(message!!)
                            .setForegroundColor(Color.BLACK)
                            .create()

                    // Uses the AppCompat AlertDialog rather than LuxAlertDialog. Its single button
                    // has no listener, so a tap only dismisses the dialog.
                    AlertDialog.Builder(AppLifecycleManager.getInstance().getCurrentActivity())
                            .setMessage(sp)
                            .setPositiveButton("知道了", null)
                            .show()
                } else {
                    // All other codes toast unless shouldShowToast filters them out.
                    if (shouldShowToast(code.toString())) {
                        showToast(info)
                    }
                }
            }
        }
        AppMethodBeat.o(31456)
    }

    /**
     * 是否应该显示Toast
     */
    private fun shouldShowToast(code: String?): Boolean {
        AppMethodBeat.i(31458)
        val intCode = ConvertUtils.toInt(code)
        // 8500 is compared as text while the other two codes are compared as the parsed int. For
        // example, "9003" gives false and "404" gives true.
        val shouldShowToast = (!TextUtils.equals(code, "8500")
                && intCode != 9003
                && intCode != 8020)
        AppMethodBeat.o(31458)
        return shouldShowToast
    }

    /**
     * 弹出toast
     */
    private fun showToast(info: ApiExceptionInfo) {
        AppMethodBeat.i(31459)
        info.run {
            // If needToast is false or the message is empty, the toast is suppressed entirely.
            if (this.needToast && !TextUtils.isEmpty(this.message)) {
                LuxToast.showIconToast(this.message)
            }
        }
        AppMethodBeat.o(31459)
    }
}
