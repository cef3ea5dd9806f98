/*
 * Shows a pre-stream checklist of hardware permissions and lets the user grant each one, closing
 * once the set needed for the current dialogType is complete. initView picks the visible panels
 * and marks already-granted buttons. Camera and microphone requests run in place through
 * YppPermission. Overlay and notification access open settings screens whose results come back
 * through onActivityResult. Every path that may grant a permission ends in checkAndDismiss, which
 * closes the dialog and runs the callback only when HardWareCheckTool reports the whole set for
 * dialogType as granted.
 */
package com.ixrovio.streaming.room.previewcontainer.dialog

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.streaming.R
import com.ixrovio.streaming.room.previewcontainer.PushStmType
import com.ixrovio.streaming.screen.common.utils.NotificationAccess
import com.ixrovio.streaming.screen.view.ScreenFloatWindowHelper
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.permission.YppPermission

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.stm_dialog_hardware_check.*

/**
 * 推流前的硬件权限检查弹窗：摄像头、麦克风、通知、悬浮窗
 */
class PreStmHardWareDialog(val callback: (() -> Unit)? = null) : ManagedDialogFragment() {
    // Holds the pending permission-request subscriptions so onDismiss can drop them together.
    private val disposables = CompositeDisposable()

    companion object {
        const val TYPE_NONE = -1

        private const val KEY_DIALOG_TYPE = "dialogType"
        private const val REQUEST_CODE_FLOAT_WINDOW = 1012
        private const val REQUEST_CODE_NOTIFICATION = 1011
        // The type goes into the arguments Bundle and is read back in initView. The callback goes
        // only through the constructor.
        fun newInstance(type: Int, callback: (() -> Unit)? = null): PreStmHardWareDialog {
            val args = Bundle()
            args.putInt(KEY_DIALOG_TYPE, type)
            val fragment = PreStmHardWareDialog(callback)
            fragment.arguments = args
            return fragment
        }
    }

    override var dialogType: Int = PushStmType.videoTypeId

    override fun getLayoutId(): Int = R.layout.stm_dialog_hardware_check

    override fun getThemeResId(): Int = R.style.MenuCenterDialogAnimation

    override fun initView() {
        // Overwrites the field default with the type from the arguments. It falls back to 1 when
        // there are no arguments or no stored key.
        dialogType = arguments?.getInt(KEY_DIALOG_TYPE, 1) ?: 1
        // 初始化 panel 显示
        when (dialogType) {
            PushStmType.videoTypeId -> {
                panelCam?.visibility = View.VISIBLE
                panelMic?.visibility = View.VISIBLE
                panelFlo?.visibility = View.VISIBLE
            }
            PushStmType.audioTypeId -> {
                panelMic?.visibility = View.VISIBLE
                panelFlo?.visibility = View.VISIBLE
            }
            // Only this type shows the notification panel. A dialogType matching no branch leaves
            // every panel as the layout defines it.
            PushStmType.fallbackType -> {
                panelMic?.visibility = View.VISIBLE
                panelNofi?.visibility = View.VISIBLE
                panelFlo?.visibility = View.VISIBLE
            }
            TYPE_NONE -> {
                panelCam?.visibility = View.VISIBLE
                panelMic?.visibility = View.VISIBLE
            }
        }
        // 初始化 按钮已开启
        when (dialogType) {
            PushStmType.videoTypeId -> {
                // Buttons for permissions already held are greyed and disabled up front. Buttons
                // for missing ones stay clickable.
                markOpened(btnCam, HardWareCheckTool.hasCameraPermission(context as? Activity))
                markOpened(btnMic, HardWareCheckTool.hasRecordAudioPermission(context as? Activity))
                markOpened(btnFlo, HardWareCheckTool.isFloatWindowHidden())
            }
            PushStmType.audioTypeId -> {
                markOpened(btnMic, HardWareCheckTool.hasRecordAudioPermission(context as? Activity))
                markOpened(btnFlo, HardWareCheckTool.isFloatWindowHidden())
            }
            PushStmType.fallbackType -> {
                markOpened(btnMic, HardWareCheckTool.hasRecordAudioPermission(context as? Activity))
                markOpened(btnNofi, HardWareCheckTool.isNotificationEnabled())
                markOpened(btnFlo, HardWareCheckTool.isFloatWindowHidden())
            }
            TYPE_NONE ->{
                markOpened(btnCam, HardWareCheckTool.hasCameraPermission(context as? Activity))
                markOpened(btnMic, HardWareCheckTool.hasRecordAudioPermission(context as? Activity))
            }
        }
        // Click listeners are attached only while an activity is present. Without one, the buttons
        // do nothing.
        activity?.let { activity ->
            btnCam?.setOnClickListener {
                // After a result, the button is updated and the full set is re-checked, so the
                // grant that completes the set closes the dialog.
                addDisposable(
                    YppPermission.requestCamera(activity, "xxqNormal") { granted ->
                        markOpened(btnCam, granted)
                        checkAndDismiss()
                    }
                )
            }
            btnMic?.setOnClickListener {
                addDisposable(
                    YppPermission.requestRecordAudio(activity, "xxqNormal") { granted ->
                        markOpened(btnMic, granted)
                        checkAndDismiss()
                    }
                )
            }
            btnFlo?.setOnClickListener {
                // These two open settings screens instead of asking directly. The outcome is read
                // in onActivityResult, matched by request code.
                ScreenFloatWindowHelper.instance.requestOverlayPermission(this,REQUEST_CODE_FLOAT_WINDOW)
            }
            btnNofi?.setOnClickListener {
                NotificationAccess.openNotificationSettings(this,REQUEST_CODE_NOTIFICATION)
            }
        }
        IconFontUtils.applyIconFont(txvClose)
        // Closing here never invokes the callback.
        txvClose.setOnClickListener {
            dismiss()
        }
    }

    // Touches outside the dialog do not cancel it.
    override fun cancelOnTouchOutside() = false

    // Acts only on a granted permission. A false result leaves the button as it was, so a button
    // is never switched back to enabled.
    private fun markOpened(button: LuxButton?, hasPermission: Boolean) {
        if (hasPermission) {
            button?.setSolidColor(Color.parseColor("#FFD8D8D8"))
            button?.text = "已开启"
            button?.isEnabled = false
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // clear disposes the pending requests, so their result lambdas no longer run after
        // dismissal. The container stays reusable.
        disposables.clear()
    }

    override fun addDisposable(disposable: Disposable) { disposables.add(disposable) }

    // The dialog is dismissed before the callback runs. When any required permission is missing,
    // nothing happens and the dialog stays open.
    private fun checkAndDismiss() {
        val hasPermissions =  HardWareCheckTool.hasPermissionsForType(dialogType, context as? Activity)
        if (hasPermissions) {
            dismiss()
            callback?.invoke()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screens are not relied on to report the permission, so the state is read
        // again on return. Other request codes are ignored here.
        if (requestCode == REQUEST_CODE_FLOAT_WINDOW) {
            // 从设置页面回来，获取权限状态并初始化开关状态
            val opened = HardWareCheckTool.isFloatWindowHidden()
            markOpened(btnFlo,opened)
            checkAndDismiss()
        }else if (requestCode == REQUEST_CODE_NOTIFICATION) {//  消息通知权限
            val isEnable = HardWareCheckTool.isNotificationEnabled()
            markOpened(btnNofi,isEnable)
            checkAndDismiss()
        }
    }
}
