/*
 * Extends ResultSubscriber to give network results an optional loading dialog and shared handling
 * of failure responses. When a FragmentManager is supplied, the loading dialog is created at
 * construction, shown in onStart, and dismissed in onNext, onComplete, onFailure and onError.
 * onFailure picks one path from the response code and the ext map. Some codes are passed straight
 * through or sent to handleLimitResponse, an empty ext map leads to login callbacks, code-specific
 * dialogs or a toast, and a non-empty map may describe a popup with up to two routed buttons.
 * Every path ends by calling super.onFailure.
 */
package com.ixrovio.network

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.TextUtils
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentManager
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.mivomex.common.dialog.EnterLoadingDialog
import com.mivomex.common.toastview.SnackBarUtil
import com.mivomex.common.util.FollowLimitManager
import com.mivomex.common.util.SpanUtils
import com.elralix.net.bean.ResponseResult
import com.elralix.net.lift.ResultSubscriber
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.ConvertUtils
import com.velvatra.util.log.LogUtil

open class XxqResultSubscriber<T>(
    private val fragmentManager: FragmentManager? = null,  //当有菊花显示时，需传fragmentManager
    netErrorToast: Boolean = false,
    private val remindContent: String = "",
    private val needHandleExt: Boolean = true //是否需要处理弹窗
) : ResultSubscriber<T>(netErrorToast) {
    /**
     * Separate copy of the constructor flag, read by toastIfEnabled; the constructor parameter
     * itself is only passed to the superclass.
     */
    private var netErrorToast: Boolean = false
    /**
     * Holds the runtime class name, so log lines from subclasses name the subclass.
     */
    private var logTag: String = javaClass.name
    /**
     * Stays null without a FragmentManager, which turns every show and dismiss below into a no-op.
     */
    private var loadingDialog: EnterLoadingDialog? = null

    init {
        this.netErrorToast = netErrorToast
        if (fragmentManager != null) {
            loadingDialog = EnterLoadingDialog.newInstanceWithContent(remindContent)
        }
    }

    override fun onStart() {
        AppMethodBeat.i(31969);
        super.onStart()
        // Shown only after super.onStart(), using the manager given at construction.
        loadingDialog?.let { it.show(fragmentManager) }
        AppMethodBeat.o(31969);
    }

    override fun onNext(t: ResponseResult<T>?) {
        AppMethodBeat.i(31970);
        super.onNext(t)
        // Dismissed on the first result; onComplete makes the same dismiss call again.
        loadingDialog?.let { it.dismiss() }
        AppMethodBeat.o(31970);
    }

    override fun onComplete() {
        AppMethodBeat.i(31972);
        super.onComplete()
        loadingDialog?.let { it.dismiss() }
        AppMethodBeat.o(31972);
    }

    override fun onFailure(responseResult: ResponseResult<T>?) {
        AppMethodBeat.i(31973);
        // Dismissed before any failure dialog or toast appears.
        loadingDialog?.let { it.dismiss() }
        val code = ConvertUtils.toInt(responseResult?.getCode())
        val msg = responseResult?.msg ?: ""
        val ext: Map<String, String>? = responseResult?.ext
        when (code) {
            // 8000 goes straight to the superclass with no toast or dialog here.
            8000 -> {
                super.onFailure(responseResult)
                AppMethodBeat.o(31973);
                return
            }
            // For 9011, handleLimitResponse chooses between the certification dialog, the verify
            // page and a snackbar, regardless of needHandleExt.
            9011 -> {
                handleLimitResponse(ext, msg)
                super.onFailure(responseResult)
                AppMethodBeat.o(31973);
                return
            }
        }
        // Without ext data, the code alone decides. Login-required codes notify every
        // ServerStatusManger callback with LoginEvent(1, msg), 8300 and 8002 get their own
        // dialogs, and other codes get a toast unless shouldShowToast excludes them.
        if (ext == null || ext.isEmpty()) {
            if (ResponseCode.isLoginRequired(code)) {
                for (listener in ServerStatusManger.callbacks) {
                    listener.onLoginEvent(LoginEvent(1, msg))
                }
            } else if (code == 8300) {
                FollowLimitManager.showFollowLimitDialog(msg)
            } else if (code == 8002) {
                var builder: SpannableStringBuilder = SpanUtils().append(msg).setForegroundColor(Color.BLACK).create()
                // Plain dialog with the message in black and a single button that has no listener,
                // so clicking it only closes the dialog.
                AlertDialog.Builder(AppLifecycleManager.getInstance().getCurrentActivity() as Context).setMessage(builder).setPositiveButton("知道了", null).show()
            } else if (shouldShowToast(code)) {
                showToast(msg)
            }
            super.onFailure(responseResult)
            AppMethodBeat.o(31973);
            return
        }

        // Callers can opt out of popup handling; when they do, no toast is shown either.
        if (!needHandleExt) {
            super.onFailure(responseResult)
            AppMethodBeat.o(31973);
            return
        }

        // Only the exact string "true" enables the popup; a missing or different value falls back
        // to a toast when netErrorToast is set.
        if ("true" != ext["popupTip"]) {
            toastIfEnabled(msg)
            super.onFailure(responseResult)
            AppMethodBeat.o(31973);
            return
        }


        var leftBtnMsg = ext["popupLeftBtnMsg"]
        var rightBtnMsg = ext["popupRightBtnMsg"]
        // With popupTip true but an empty popupMsg, nothing is shown and only the superclass runs.
        if (!TextUtils.isEmpty(ext["popupMsg"])) {
            // Left text goes on the negative button and right text on the positive one, and each
            // routes to its own URL when that URL is non-empty.
            if (!TextUtils.isEmpty(leftBtnMsg) && !TextUtils.isEmpty(rightBtnMsg)) {
                // 显示两个按钮
                LuxAlertDialog.Builder(AppLifecycleManager.getInstance().getCurrentActivity() as Context)
                        .setMessage(ext["popupMsg"])
                        .setNegativeButton(leftBtnMsg, DialogInterface.OnClickListener { dialogInterface, i ->
                            AppMethodBeat.i(31964);
                            if (!TextUtils.isEmpty(ext["popupLeftBtnUrl"])) {
                                ARouter.getInstance().build(ext["popupLeftBtnUrl"]).navigation()
                            }
                            AutoTrackerHelper.trackDialogClick(dialogInterface, i);
                            AppMethodBeat.o(31964);
                        })
                        .setPositiveButton(rightBtnMsg, DialogInterface.OnClickListener { dialogInterface, i ->
                            AppMethodBeat.i(31966);
                            if (!TextUtils.isEmpty(ext["popupRightBtnUrl"])) {
                                ARouter.getInstance().build(ext["popupRightBtnUrl"]).navigation()
                            }
                            AutoTrackerHelper.trackDialogClick(dialogInterface, i);
                            AppMethodBeat.o(31966);
                        })
                        .show()
            } else if (!TextUtils.isEmpty(leftBtnMsg) || !TextUtils.isEmpty(rightBtnMsg)) {
                // 显示一个按钮
                var url: String? = ""
                var button = ""
                // Left wins when present; with left empty and right "OK", the single positive
                // button reads OK and opens popupRightBtnUrl.
                if (!TextUtils.isEmpty(leftBtnMsg)) {
                    url = ext["popupLeftBtnUrl"]
                    button = leftBtnMsg.toString()
                } else {
                    url = ext["popupRightBtnUrl"]
                    button = rightBtnMsg.toString()
                }
                LuxAlertDialog.Builder( AppLifecycleManager.getInstance().getCurrentActivity() as Context)
                        .setMessage(ext["popupMsg"])
                        .setPositiveButton(button, DialogInterface.OnClickListener { dialogInterface, i ->
                            AppMethodBeat.i(31968);
                            if (!TextUtils.isEmpty(url)) {
                                ARouter.getInstance().build(url).navigation()
                            }
                            AutoTrackerHelper.trackDialogClick(dialogInterface, i);
                            AppMethodBeat.o(31968);
                        })
                        .show()
            } else {
                //不显示按钮
                toastIfEnabled(msg)
                super.onFailure(responseResult)
                AppMethodBeat.o(31973);
                return
            }
        }
        // Reached after a popup is shown, or when popupMsg is empty.
        super.onFailure(responseResult)
        AppMethodBeat.o(31973);
    }

    /**
     * 部分弹窗不能共同处理
     */
    private fun shouldShowToast(code: Int): Boolean {
        // Returns false for 8500, 9003 and 8020, so those codes get no toast; it is only consulted
        // on the empty-ext path, after the login, 8300 and 8002 checks.
        return code != 8500 &&
                code != 9003 &&
                code != 8020

    }

    override fun onError(e: Throwable) {
        AppMethodBeat.i(31974);
        loadingDialog?.let { it.dismiss() }
        super.onError(e)
        // Logged after the superclass has handled the error, tagged with logTag.
        LogUtil.error("XxqResultSubscriber", "YPP-header Exception:, $logTag", e)
        AppMethodBeat.o(31974);
    }

    private fun toastIfEnabled(msg: String) {
        AppMethodBeat.i(31975);
        // Toasts only when netErrorToast was passed as true.
        if (netErrorToast) {
            showToast(msg)
        }
        AppMethodBeat.o(31975);
    }

    override fun showToast(msg: String?) {
        AppMethodBeat.i(31976);
        // A null message shows nothing.
        if (msg != null) {
            SnackBarUtil.show(msg)
        }
        AppMethodBeat.o(31976);
    }

}
