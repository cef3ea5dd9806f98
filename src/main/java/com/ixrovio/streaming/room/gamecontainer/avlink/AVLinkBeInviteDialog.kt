/*
 * Shows a bottom-anchored invitation dialog with the inviter's name, avatar, tip, labels and a
 * background picked by game code, and rejects the invite on its own when a per-second countdown
 * runs out. Callers must set the invite message and sender flag before the view is built, because
 * initView reads both once. Every decision goes out through ChoiceListener. The countdown
 * subscription and the two confirmation dialogs are kept in fields so that dismissal and timeout
 * can stop or close them.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.Gravity

import androidx.appcompat.app.AlertDialog

import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.im.msg.AVLinkInviteMessage
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.view.labelview.LabelView
import com.ixrovio.live.liveroom.common.view.labelview.MedalLabelView
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.tools.StreamPreference
import com.ixrovio.streaming.room.gamecontainer.avlink.view.DelaySwitch
import com.ixrovio.streaming.room.gamecontainer.avlink.view.HotLabelView
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.stm_dialog_av_link_invite.*

/**
 * 连麦被邀请对话框
 */
class AVLinkBeInviteDialog : BaseDialogFragment() {
    // Gets accept, reject, reject-all and block decisions; if it is null, the dialog still
    // dismisses but nobody is told.
    var choiceListener: ChoiceListener? = null
    // When null, every id passed to the listener falls back to an empty string.
    private var inviteMessage: AVLinkInviteMessage? = null
    // When true, initView shows accept, block, the reject-all switch and the "连麦邀请" title; when
    // false it shows only the update-version button.
    private var sender = false

    // Disposed in onDismiss and before each new countdown, so no tick can outlive the dialog.
    private var subscription: Disposable? = null
    // Held so the timeout can close this confirmation if it is still open.
    private var rejectAllDialog: AlertDialog? = null
    private var blackDialog: AlertDialog? = null
    // initView always overwrites this with the message duration, or with 0 when there is none.
    private var countdown = 10

    override fun getLayoutRes(): Int {
        return R.layout.stm_dialog_av_link_invite
    }

    override fun getDimAmount(): Float {
        return 0.4f
    }

    override fun getGravity(): Int {
        return Gravity.BOTTOM
    }

    override fun initView() {
        // Back presses and outside touches cannot close the dialog, so it ends only through a
        // button or the timeout.
        isCancelable = false
        updateVersion.visibleOrGone(!sender)
        acceptLayout.visibleOrGone(sender)
        toBlack.visibleOrGone(sender)
        inviteDialogTitle.text = if (sender) "连麦邀请" else "收到一个邀请"
        rejectAllLayout.visibleOrGone(sender)
        updateVersion.setOnClickListener {
            try {
                // If no app handles the market URI, startActivity throws and the catch shows an
                // error toast.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${getAppPackageName()}")))
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                LuxToast.showIconToast("打开应用市场错误")
            }
        }
        accept.setOnClickListener {
            // The listener is told before dismiss, which also stops the countdown, so the timeout
            // cannot send a second reject.
            choiceListener?.onAccept(inviteMessage?.inviteId ?: "")
            dismiss()
            YppTracker.trackPage("ElementId-GB833DE2", "PageId-4D5DFHCC", null)
        }
        reject.setOnClickListener {
            choiceListener?.onReject(inviteMessage?.inviteId ?: "")
            dismiss()
            YppTracker.trackPage("ElementId-F79DBCCC", "PageId-4D5DFHCC", null)
        }
        // Blocking needs a second confirmation. Confirming reports fromUid and inviteId and closes
        // this dialog, while the cancel button does nothing.
        toBlack?.setOnClickListener {
            blackDialog = LuxAlertDialog.Builder(context)
                .setMessage("连麦拉黑后将不再收到改用户的连麦邀请，是否确认拉黑？")
                .setPositiveButton("确定") { dialogInterface, _ ->
                    choiceListener?.onBlock(inviteMessage?.fromUid ?: "", inviteMessage?.inviteId ?: "")
                    dismiss()
                }
                .setNegativeButton("取消", CancelClickListener)
                .create()
            blackDialog?.show()
        }
        // Posted so the switch is set up after layout. It is turned on before the listener is
        // attached in the same block.
        rejectAll?.post {
            rejectAll?.let {
                it.isChecked = true
            }
            rejectAll?.let {
                it.checkedStatePreStateListener = object : DelaySwitch.CheckedStatePreStateListener {
                    override fun onPreStateChange(checked: Boolean) {
                        // For example, "TOPIC" maps to "1", "SHARK" to "2", and any other code,
                        // including a missing one, to "0".
                        val pkType = when (inviteMessage?.gameCode ?: "") {
                            "TOPIC" -> "1"
                            "SHARK" -> "2"
                            else -> "0"
                        }
                        // Video live type reports "1"; any other type reports "2".
                        val isTopic = if (LiveRepository.getInstance().liveTypeEnum.isVideo) "1" else "2"
                        YppTracker.trackPage("ElementId-38DE7947", "PageId-4D5DFHCC", mapOf("btnType" to "1", "userType" to "1", "pkType" to pkType, "microType" to isTopic))
                        // Only turning the switch off asks for confirmation. Both buttons call
                        // closeVideoLinkRec, but only the positive button dismisses and reports
                        // onRejectAll.
                        if (!checked) {//ON状态点击时
                            rejectAllDialog = LuxAlertDialog.Builder(context)
                                .setMessage("关闭后将无法接受所有连麦邀请，确定关闭？")
                                .setPositiveButton("确定") { dialogInterface, _ ->
                                    rejectAll?.let {
                                        it.setCheckedDebounced(true)
                                    }
                                    StreamPreference.getInstance()?.closeVideoLinkRec()
                                    dismiss()
                                    choiceListener?.onRejectAll()

                                    YppTracker.trackPage("ElementId-BHCDAGE6", "PageId-4D5DFHCC", mapOf("userType" to "1"))
                                }
                                .setNegativeButton("取消") { dialogInterface, _ ->
                                    rejectAll?.let {
                                        it.setCheckedDebounced(false)
                                    }
                                    StreamPreference.getInstance()?.closeVideoLinkRec()
                                    YppTracker.trackPage("ElementId-69458G7C", "PageId-4D5DFHCC", mapOf("userType" to "1"))
                                }
                                .create()
                            rejectAllDialog?.show()
                        }
                    }
                }
            }
        }
        itemName.text = inviteMessage?.username
        itemAvatar.setCircle()?.loadUrl(inviteMessage?.avatar)
        itemTip.text = inviteMessage?.inviteTip

        // Codes not listed here keep the background set in the layout.
        when (inviteMessage?.gameCode) {
            "SHARK" -> bgImg?.setImageResource(R.drawable.stm_pic_invite_link_shark_bg)
            "PK" -> bgImg?.setImageResource(R.drawable.stm_pic_invite_link_pk_bg)
            "TOPIC" -> bgImg?.setImageResource(R.drawable.stm_pic_invite_link_topic_bg)
        }

        // Labels are skipped when no view exists for their type or when the fragment has no
        // context.
        inviteMessage?.labelList?.forEach {
            val labelView = context?.let { it1 -> createLabelView(it, it1) }
            if (labelView != null) {
                itemLabel.addView(labelView)
            }
        }
        // With no duration, the first tick takes countdown to -1 and the reject fires after about
        // one second.
        countdown = inviteMessage?.duration ?: 0

        startCountdown()
    }

    // Only types 1, 14 and 15 get a view, and each passes its own bindData arguments. Every other
    // type returns null.
    private fun createLabelView(label: UserLabel, context: Context): LabelView? {
        return when (label.type) {
            1 -> { //大V、守护标签
                MedalLabelView(context).apply {
                    bindData(30, 12, 4f, label.param)
                }
            }
            14 -> { //勋章
                MedalLabelView(context).apply {
                    bindData(37, 14, 4f, label.param)
                }
            }
            15 -> { //热度值
                HotLabelView(context).apply {
                    bindData(0, 14, 4f, label.param)
                }
            }
            else -> null
        }
    }

    // Must be called before the view is created, because initView reads the message only once.
    fun setInviteMessage(message: AVLinkInviteMessage?) {
        inviteMessage = message
    }

    fun setSender(sender: Boolean) {
        this.sender = sender
    }

    // Disposing here stops the countdown whether the dialog closes by button, block, reject-all or
    // timeout.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        subscription?.dispose()
    }

    // After this, getInviteId and any later listener call receive an empty id.
    fun clearInviteMessage() {
        inviteMessage = null
    }

    fun getInviteId(): String {
        return inviteMessage?.inviteId ?: ""
    }

    // interval emits its first value one second after subscribing. Ticks are moved to the main
    // thread because onNext updates views and dismisses the dialog.
    private fun startCountdown() {
        subscription?.dispose()
        Observable.interval(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onComplete() {
                }

                // Stores the handle so the existing dispose calls can reach this subscription.
                override fun onSubscribe(d: Disposable) {
                    subscription = d
                }

                override fun onNext(t: Long) {

                    //默认按钮文字更新
                    countdown--
                    reject?.text = "拒绝（${maxOf(countdown, 0)}s）"

                    // Fires once the decrement reaches 0 or below. With duration 10, the
                    // first tick shows "9s" and the reject fires 10 seconds after start.
                    if (countdown <= 0) {
                        // Stopped here, so the reject fires once even if the dismiss is skipped.
                        subscription?.dispose()
                        // The confirmation dialogs are closed too, so none is left open after this
                        // dialog goes away.
                        choiceListener?.onReject(inviteMessage?.inviteId ?: "")
                        rejectAllDialog?.dismiss()
                        blackDialog?.dismiss()
                        dismiss()
                    }
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    // Reads the app's own package info and returns its package name. Any exception yields an empty
    // string, which leaves the market URI with an empty id.
    fun getAppPackageName(): String {
        try {
            val pm = EnvironmentService.getInstance().context.packageManager
            val info = pm.getPackageInfo(EnvironmentService.getInstance().context.packageName, 0)
            return info.packageName
        } catch (e: java.lang.Exception) {
        }

        return ""
    }

    // Implemented by the host. Each method is called from a button handler or from the timeout.
    interface ChoiceListener {
        fun onAccept(inviteId: String)
        fun onReject(inviteId: String)
        fun onRejectAll()
        fun onBlock(fromUid: String, inviteId: String)
    }

    companion object {
        /**
         * Takes no arguments. The invite message and sender flag must be set through the setters
         * afterward.
         */
        fun newInstance(): AVLinkBeInviteDialog {
            return AVLinkBeInviteDialog()
        }
    }
}
