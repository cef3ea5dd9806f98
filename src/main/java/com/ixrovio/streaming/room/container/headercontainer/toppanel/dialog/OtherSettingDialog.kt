/*
 * Shows a bottom-anchored settings sheet with three preference switches and one permission button.
 * initView reads each stored value from ScreenPreference to set its switch and labels, and only
 * then attaches the listener that writes changes back and refreshes the labels. The
 * overlay-permission check from FloatWindowHelper is used in three places: it forces notification
 * mode on at startup, blocks switching notification mode off, and picks the button label. Each
 * entry point and listener is wrapped in an AppMethodBeat i/o pair with a matching id.
 */
package com.ixrovio.streaming.room.container.headercontainer.toppanel.dialog

import android.graphics.Color
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.streaming.R
import com.ixrovio.streaming.common.utils.data.ScreenPreference
import com.ixrovio.streaming.view.FloatWindowHelper
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class OtherSettingDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.screen_dialog_other_setting
    }

    /**
     * Sets the danmaku-mode title and subtitle: true gives the notification-bar wording and false
     * the floating-window wording. If the fragment has no view, the calls do nothing.
     */
    private fun updatePushText(isNoticeMode: Boolean) {
        AppMethodBeat.i(23805);
        if (isNoticeMode) {
            view?.findViewById<TextView>(R.id.pushSetTitle)?.apply { text = "弹幕以通知栏方式显示" }
            view?.findViewById<TextView>(R.id.pushSetContent)?.apply { text = "需要通知栏权限" }
        } else {
            view?.findViewById<TextView>(R.id.pushSetTitle)?.apply { text = "弹幕以悬浮窗方式显示" }
            view?.findViewById<TextView>(R.id.pushSetContent)?.apply { text = "需要悬浮窗权限" }
        }
        AppMethodBeat.o(23805);
    }

    /**
     * Sets the stream-quality title and subtitle from the isUseSameBitrate flag: true gives the
     * quality-first wording and false the smoothness-first wording.
     */
    private fun updateStreamText(isNoticeMode: Boolean) {
        AppMethodBeat.i(23806);
        if (isNoticeMode) {
            view?.findViewById<TextView>(R.id.pushStmSetTitle)?.apply { text = "直播画面质量优先" }
            view?.findViewById<TextView>(R.id.pushStmSetContent)?.apply { text = "网络状态(上行带宽300kb/s)不好时画面会卡顿" }
        } else {
            view?.findViewById<TextView>(R.id.pushStmSetTitle)?.apply { text = "直播画面流畅优先" }
            view?.findViewById<TextView>(R.id.pushStmSetContent)?.apply { text = "网络状态(上行带宽300kb/s)不好时画面会模糊" }
        }
        AppMethodBeat.o(23806);
    }

    override fun initView() {
        //net state toast set
        AppMethodBeat.i(23807);
        // The saved state is applied before the listener is attached, so restoring it neither
        // writes the preference back nor tracks a click.
        view?.findViewById<Switch>(R.id.swNetSate)?.apply { isChecked = ScreenPreference.getInstance().isLiveNetToast() }
        view?.findViewById<Switch>(R.id.swNetSate)
            ?.setOnCheckedChangeListener { buttonView, isChecked ->
                AppMethodBeat.i(23329);
                ScreenPreference.getInstance().setLiveNetToast(isChecked)
                AutoTrackerHelper.trackViewClick(buttonView)
                AppMethodBeat.o(23329);
            }
        //without overlay permission, danmaku has to go through the notification bar
        if (FloatWindowHelper.instance.isOverlayPermissionMissing()) {
            // This overwrites a saved false before the value is read below, so without overlay
            // permission the switch always opens in notification mode.
            ScreenPreference.getInstance().setUseNofiChannel(true)
        }
        //push danmu model
        val noticeModel = ScreenPreference.getInstance().isUseNofiChannel()
        // The switch is checked before the listener at the next step exists, so this initial state
        // triggers no write.
        view?.findViewById<Switch>(R.id.swPushSet)?.apply { isChecked = noticeModel }
        updatePushText(noticeModel)
        view?.findViewById<Switch>(R.id.swPushSet)
            ?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    AppMethodBeat.i(23683);
                    // Only switching off, to floating-window mode, needs overlay permission;
                    // switching on is always accepted.
                    if (!isChecked) {
                        if (FloatWindowHelper.instance.isOverlayPermissionMissing()) {
                            LuxToast.show("需要打开悬浮窗权限")
                            // Setting the switch back to checked calls this listener again with
                            // true, which stores true and restores the notification texts.
                            view?.findViewById<Switch>(R.id.swPushSet)
                                  ?.apply { this.isChecked = true }
                            AutoTrackerHelper.trackViewClick(buttonView)
                            // The early return must close the trace pair itself, or the i/o calls
                            // would be unbalanced.
                            AppMethodBeat.o(23683);
                            return
                        }
                    }
                    ScreenPreference.getInstance().setUseNofiChannel(isChecked)
                    updatePushText(isChecked)
                    AutoTrackerHelper.trackViewClick(buttonView)
                    AppMethodBeat.o(23683);
                }
            })
        //push stream quality model
        val isStreamMode = ScreenPreference.getInstance().isUseSameBitrate()
        // The stream-quality switch has no permission gate, so any toggle is stored as it is.
        view?.findViewById<Switch>(R.id.swStmPushSet)?.apply { isChecked = isStreamMode }
        updateStreamText(isStreamMode)
        view?.findViewById<Switch>(R.id.swStmPushSet)
            ?.setOnCheckedChangeListener { buttonView, isChecked ->
                AppMethodBeat.i(22584);
                ScreenPreference.getInstance().setUseSameBitrate(isChecked)
                updateStreamText(isChecked)
                AutoTrackerHelper.trackViewClick(buttonView)
                AppMethodBeat.o(22584);
            }

        // The label depends on the permission state; when permission is already granted, the
        // button is also greyed and loses its background. In both cases a click opens the overlay
        // settings.
        if (FloatWindowHelper.instance.isOverlayPermissionMissing()) {
            view?.findViewById<LuxButton>(R.id.openBnt)?.apply { text = "去开启 >" }
        } else {
            view?.findViewById<LuxButton>(R.id.openBnt)?.apply { text = "去关闭 >" }
            view?.findViewById<LuxButton>(R.id.openBnt)
                ?.apply {
                    setTextColor(Color.parseColor("#FF666666"))
                }
            view?.findViewById<LuxButton>(R.id.openBnt)
                ?.apply {
                    background = null
                }
        }
        view?.findViewById<LuxButton>(R.id.openBnt)
            ?.setOnClickListener {
                AppMethodBeat.i(24134);
                // If the fragment has no context, nothing opens and the dialog stays open;
                // otherwise it closes after launching the settings.
                context?.run {
                    FloatWindowHelper.instance.openOverlaySettings(this)
                    dismiss()
                }
                AutoTrackerHelper.trackViewClick(it)
                AppMethodBeat.o(24134);
            }
        AppMethodBeat.o(23807);
    }

    override fun getDimAmount(): Float = 0.1f

    override fun getGravity(): Int = Gravity.BOTTOM

    override fun onDestroyView() {
        AppMethodBeat.i(23819);
        super.onDestroyView()
        AppMethodBeat.o(23819);
    }

    companion object {
        fun newInstance(): OtherSettingDialog {
            AppMethodBeat.i(24382);
            // The closing trace call runs inside apply after construction, so the pair closes
            // before the instance is returned.
            return OtherSettingDialog().apply { AppMethodBeat.o(24382); }
        }
    }

    fun getWindowMode(): Int = 2
}
