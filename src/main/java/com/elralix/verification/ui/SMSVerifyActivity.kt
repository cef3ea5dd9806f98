/*
 * Shows the screen where the user enters an SMS verification code. start() packs the trace id,
 * scene, phone number and an optional countdown and error hint into an Intent, and handleArguments
 * reads them back. onViewCreated fills in the text, and only when a phone number is present does
 * it bind listeners, start the resend countdown and raise the keyboard. The countdown reschedules
 * itself once a second on a shared Handler and keeps resending disabled until it reaches zero. A
 * complete code is sent to VerifyNetApi.checkSmsVerifyResult and the screen closes, while resend
 * taps restart the countdown and call initSmsVerify.
 */
package com.elralix.verification.ui

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.lift.ResultSubscriber
import com.elralix.ui.widget.VerificationCodeView
import com.elralix.ui.widget.kpswitch.util.KeyboardUtil
import com.elralix.verification.R
import com.elralix.verification.VerifyService
import com.elralix.verification.addCloseButton
import com.elralix.verification.getAppName
import com.elralix.verification.showKeyboardDelayed
import com.elralix.verification.repo.VerifyInitResponse
import com.elralix.verification.repo.VerifyNetApi
import com.velvatra.lux.base.BaseActivity
import com.velvatra.lux.utils.getStringById
import com.velvatra.lux.widget.dialog.LuxDialog
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.SpannableUtil
import java.lang.StringBuffer
import kotlinx.android.synthetic.main.verify_activity_sms_code.*

class SMSVerifyActivity : BaseActivity() {

    // Set only from the launch bundle in handleArguments, and passed unchanged to every network
    // call.
    private var traceId: String? = null
    private var scene: String? = null
    private var phoneNumber: String? = null
    private var countDownTime: Long = DEFAULT_COUNT_DOWN_TIME
    private var errorHint: String? = null

    override fun getLayoutId(): Int = R.layout.verify_activity_sms_code

    override fun handleArguments(bundle: Bundle) {
        super.handleArguments(bundle)
        traceId = bundle.getString("traceId")
        scene = bundle.getString("scene")
        phoneNumber = bundle.getString(KEY_PHONE_NUMBER)
        // Falls back to 60 when the key is absent. start() writes the key only for a positive
        // value, so a null, zero or negative argument also yields 60.
        countDownTime = bundle.getLong(KEY_COUNT_DOWN_TIME, DEFAULT_COUNT_DOWN_TIME)
        errorHint = bundle.getString(KEY_ERROR_HINT)

    }

    override fun isToolbarEnabled(): Boolean = true

    override fun shouldUseStateLayout(): Boolean = true

    override fun initData() {
        super.initData()
        getToolbar()?.addCloseButton(this)?.setTitleText(getStringById(R.string.verify_slide_title))
    }

    override fun onViewCreated() {
        super.onViewCreated()

        desc.text = getStringById(R.string.verify_desc) + getAppName(application)

        // Without a phone number, no listeners are bound and no countdown runs, so the code view
        // and resend buttons do nothing.
        if (!phoneNumber.isNullOrBlank()) {
            toPhoneTv.text = "验证码已发送至 $phoneNumber"
            bindListeners()
            startCountDown(countDownTime)
            solution.text = SpannableUtil.highlightText(solution.text.toString(), "查看解决方案", Color.parseColor("#1D9AFF"), 0)
            showKeyboardDelayed(this, verificationCodeView)
        }

        // The hint toast is shown whether or not a phone number is present.
        errorHint?.run {
            if (isNotBlank()) {
                LuxToast.showIconToast(this)
            }
        }

    }

    private fun updateGetCodeViews() {
        againGetCode?.text = "重新获短信取验证码"
        againGetCode?.isEnabled = true

        // Voice verification is only offered for mainland China numbers
        val countryCode = phoneNumber?.substring(0, 3)
        // Only the first three characters are compared, so a number written as "+86" followed by
        // digits shows the voice button, and any other prefix hides it.
        val isMainlandChina = COUNTRY_CODE_CN == countryCode
        voiceGetCode?.visibility = if (isMainlandChina) View.VISIBLE else View.GONE
        solution.visibility = View.VISIBLE
    }

    // One Handler carries every countdown tick, which lets a single removeCallbacksAndMessages
    // call stop them all.
    private val handle by lazy { Handler() }

    // Ticks once per second until the countdown reaches zero, then re-enables resending
    private fun startCountDown(countDownTime: Long) {
        // Zero or below ends the run by restoring the resend views and dropping queued ticks.
        // Started at 3, the label shows 3, 2 and 1 a second apart, and the call with 0 one second
        // later re-enables the buttons.
        if (countDownTime <= 0) {
            updateGetCodeViews()
            handle.removeCallbacksAndMessages(null)
            return
        }
        againGetCode?.text = StringBuffer("${countDownTime}秒后重新获取验证码")
        againGetCode?.isEnabled = false
        // The voice option stays hidden while counting, so neither resend path is offered until
        // the count ends.
        voiceGetCode?.visibility = View.GONE

        handle.postDelayed({
            startCountDown(countDownTime - 1)
        }, 1000)
    }

    private fun bindListeners() {
        verificationCodeView.setmOnPutCodeListener(object : VerificationCodeView.OnPutCodeListener {
            override fun onRequestKeyboard() {
                showKeyboardDelayed(this@SMSVerifyActivity, verificationCodeView)
            }

            override fun onCodeChanged() = Unit

            // Called with the entered code. Blank input is ignored. Otherwise the check is sent
            // and the screen closes at once, without waiting for a result.
            override fun onPutCode(s: String?) {
                if (!s.isNullOrBlank()) {
                    VerifyNetApi.checkSmsVerifyResult(this@SMSVerifyActivity ,traceId, scene, s!!)
                    finish()
                }
            }
        })

        voiceGetCode.setOnClickListener {
            showVoiceDialog()
        }

        // The countdown restarts before the request, so the button is disabled right after the
        // tap.
        againGetCode.setOnClickListener {
            startCountDown(DEFAULT_COUNT_DOWN_TIME)
            reSendCode()
        }

        solution.setOnClickListener {
            KeyboardUtil.hideKeyboard(verificationCodeView)
            ARouter.getInstance().build("https://h5.company.example/pandora/218").navigation()
        }
    }

    private fun showVoiceDialog() {
        LuxDialog.Builder().setMessage(getStringById(R.string.verify_sendcode_voice_lint))
                .setNegativeButton(getStringById(R.string.verify_not_convenient), null)
                .setPositiveButton(getStringById(R.string.verify_call_now)) { _, _ ->
                    startCountDown(DEFAULT_COUNT_DOWN_TIME)
                    // Passes voiceEnable as true, whereas the text resend button uses the default
                    // false.
                    reSendCode(true)
                }
                .show(supportFragmentManager)
    }

    private fun reSendCode(voiceEnable: Boolean = false) {
        // The subscription is registered through addDisposable. Both callbacks only defer to
        // ResultSubscriber, so this screen changes nothing on either outcome.
        addDisposable(VerifyNetApi.initSmsVerify(traceId, scene, voiceEnable).subscribeWith(object :
                ResultSubscriber<VerifyInitResponse>() {

            override fun onSuccess(model: VerifyInitResponse) {
                super.onSuccess(model)
            }

            override fun onFailure(code: String?, msg: String?) {
                super.onFailure(code, msg)
            }

        }))
    }

    // Runs the default back handling, then hides the keyboard and tells VerifyService the flow was
    // cancelled.
    override fun onBackPressed() {
        super.onBackPressed()
        KeyboardUtil.hideKeyboard(verificationCodeView)
        VerifyService.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears pending ticks so no countdown callback updates views after the Activity is
        // destroyed.
        handle.removeCallbacksAndMessages(null)
    }


    companion object {

        private const val DEFAULT_COUNT_DOWN_TIME = 60L
        private const val COUNTRY_CODE_CN = "+86"

        private const val KEY_PHONE_NUMBER = "phone_number"
        private const val KEY_COUNT_DOWN_TIME = "count_down_time"
        private const val KEY_ERROR_HINT = "error_hint"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets any Context, not only an Activity, launch this screen. A
         * blank error hint is left out of the Intent entirely.
         */
        fun start(context: Context, traceId: String, scene: String, mobile: String,
                  countDownTime: Long? = null, errorHint: String? = null) {
            val intent = Intent(context, SMSVerifyActivity::class.java).apply {
                putExtra("traceId", traceId)
                putExtra("scene", scene)
                putExtra(KEY_PHONE_NUMBER, mobile)
                if (countDownTime != null && countDownTime > 0) {
                    putExtra(KEY_COUNT_DOWN_TIME, countDownTime)
                }
                if (!errorHint.isNullOrBlank()) {
                    putExtra(KEY_ERROR_HINT, errorHint)
                }
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

}
