/*
 * Shows a privacy prompt whose title, HTML body and button labels come from a Parcelable
 * `DialogData` passed through the arguments. The left button goes through `submitAgreement`. If
 * the checkbox is unticked it just dismisses; if ticked it calls
 * `StreamApi.getPopupState(REQUEST_TYPE)` and dismisses on success, failure or error alike. The
 * right button opens the system settings screen and leaves the dialog showing. The checkbox is
 * reset to unchecked every time the view is initialised.
 */
package com.ixrovio.streaming.dialog

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Html
import android.widget.CheckBox
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.network.XxqResultSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.DialogData
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.environment.EnvironmentService
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.button.LuxButton
import com.velvatra.tracker.autopoint.AutoTrackerHelper

class StmPrivacyDialog : BaseDialogFragment() {

    companion object {

        /**
         * This is the type value sent with `getPopupState` when the user ticks the box and taps
         * the left button.
         */
        const val REQUEST_TYPE = 2

        private const val DATA_KEY = "data"

        /**
         * 创建隐私弹层
         */
        fun newInstance(dialogData: DialogData): StmPrivacyDialog {
            AppMethodBeat.i(34375)
            return StmPrivacyDialog().apply {
                val bundle = Bundle()
                bundle.putParcelable(DATA_KEY, dialogData)
                arguments = bundle
                AppMethodBeat.o(34375)
            }
        }

        /** 跳转系统设置页面 */
        fun openSystemSettings() {
            AppMethodBeat.i(34376)
            try {
                // The context from `EnvironmentService` need not be an Activity, and starting an
                // activity from a non-Activity context requires `FLAG_ACTIVITY_NEW_TASK`.
                val intent = Intent(Settings.ACTION_SETTINGS).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                EnvironmentService.getInstance().context.startActivity(intent)
            } catch (exception: Exception) {
                // A failed launch, for example when no activity handles the intent, is only
                // logged. The user sees no message and the dialog stays open.
                exception.printStackTrace()
            }
            AppMethodBeat.o(34376)
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.stm_dialog_privacy
    }

    override fun getDialogWidth(): Int {
        AppMethodBeat.i(34638)
        // The width is a fixed 292dp, for example 876px at density 3, whatever the screen size.
        val width = LuxScreenUtil.dp2px(292f)
        AppMethodBeat.o(34638)
        return width
    }

    override fun initView() {
        AppMethodBeat.i(34641)
        // When `data` is null, the texts keep their layout defaults, but the click listeners below
        // are still attached.
        val data = arguments?.getParcelable<DialogData>(DATA_KEY)
        data?.let {
            // `popupMsg` is parsed as HTML, so markup such as bold tags renders styled rather than
            // as literal text.
            val source = Html.fromHtml(it.popupMsg)
            requireView().findViewById<TextView>(R.id.privacyContent).text = source
            // Starting unchecked means a report is sent only after an explicit tick in this view.
            requireView().findViewById<CheckBox>(R.id.privacyCheck).isChecked = false
            requireView().findViewById<TextView>(R.id.privacyTitle).text = it.popupTitle
            requireView().findViewById<LuxButton>(R.id.privacyCancel).text = it.popupLeftBtn
            requireView().findViewById<LuxButton>(R.id.privacyConfirm).text = it.popupRightBtn
        }
        requireView().findViewById<LuxButton>(R.id.privacyCancel).setOnClickListener {
            AppMethodBeat.i(34622)
            submitAgreement()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(34622)
        }
        // Opening settings does not dismiss the dialog, so it is still showing when the user
        // returns.
        requireView().findViewById<LuxButton>(R.id.privacyConfirm).setOnClickListener {
            AppMethodBeat.i(34627)
            openSystemSettings()
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(34627)
        }
        AppMethodBeat.o(34641)
    }

    /**
     * 勾选时先上报再关闭，未勾选直接关闭
     */
    private fun submitAgreement() {
        AppMethodBeat.i(34643)
        // The box is read at tap time, so its latest state decides between the two paths.
        val isChecked = requireView().findViewById<CheckBox>(R.id.privacyCheck).isChecked
        if (!isChecked) {
            dismiss()
            AppMethodBeat.o(34643)
            return
        }

        // The dialog stays visible until the request answers. Every callback path dismisses it, so
        // a failed or erroring report still lets the user close it. Each override calls `super`
        // first to keep the base subscriber's handling.
        StreamApi.getPopupState(REQUEST_TYPE)
            .subscribe(object : XxqResultSubscriber<Boolean>() {

                override fun onSuccesses(data: Boolean) {
                    // The returned Boolean is passed to `super` but does not change the outcome;
                    // the dialog is dismissed either way.
                    AppMethodBeat.i(34377)
                    super.onSuccesses(data)
                    dismiss()
                    AppMethodBeat.o(34377)
                }

                override fun onFailure(code: String?, msg: String?) {
                    AppMethodBeat.i(34379)
                    super.onFailure(code, msg)
                    dismiss()
                    AppMethodBeat.o(34379)
                }

                override fun onError(e: Throwable) {
                    AppMethodBeat.i(34443)
                    super.onError(e)
                    dismiss()
                    AppMethodBeat.o(34443)
                }

        })
        AppMethodBeat.o(34643)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(34653)
        super.onDestroyView()
        AppMethodBeat.o(34653)
    }
}
