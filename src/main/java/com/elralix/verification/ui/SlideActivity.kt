/*
 * Shows a slider-style captcha in a web view and sends a passed result on to the server check.
 * launch packs the trace id, scene, mode code and SM credentials into an Intent, and
 * handleArguments reads them back. onViewCreated builds an SmOption from these values, using
 * mapSlideMode to turn the mode code into a captcha mode name. A pass with a non-empty rid goes to
 * VerifyNetApi.checkSliderVerifyResult, a captcha error opens the failure result screen, and a
 * back press cancels VerifyService.
 */
package com.elralix.verification.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.ishumei.sdk.captcha.SmCaptchaWebView
import com.ishumei.smantifraud.SmAntiFraud
import com.elralix.ui.widget.YppSmcaptchaWebView
import com.elralix.verification.R
import com.elralix.verification.VerifyService
import com.elralix.verification.addCloseButton
import com.elralix.verification.getAppName
import com.elralix.verification.repo.VerifyNetApi
import com.velvatra.lux.base.BaseActivity
import com.velvatra.lux.utils.getStringById
import com.velvatra.util.log.LogUtil

/**
 * 滑动验证码
 */
internal class SlideActivity : BaseActivity() {

    private val layoutRes: Int = R.layout.verify_activity_slidebar
    var traceId: String? = null
    var scene: String? = null
    var smOrganization: String? = "YOUR_SM_ORGANIZATION"// default
    var smAppId: String? = "YOUR_SM_APP_ID"   // default
    /**
     * Holds the raw mode code, which is used twice: mapSlideMode reads it for the captcha mode,
     * and onSuccess parses it to an Int. For example, "105" gives mode "seq_select" and
     * securityType 105, while "" gives "slide" and null.
     */
    var slideMode: String? = ""   // default

    override fun getLayoutId(): Int {
        return layoutRes
    }

    override fun handleArguments(bundle: Bundle) {
        super.handleArguments(bundle)
        traceId = bundle.getString("traceId")
        scene = bundle.getString("scene")
        // Bundle.getString with a default also returns the default when the stored value is null,
        // so a launch without smOrganization or smAppId still yields the default strings here.
        smOrganization = bundle.getString(ORGANIZATION_EXTRA,"YOUR_SM_ORGANIZATION")
        smAppId = bundle.getString(APPID_EXTRA,"YOUR_SM_APP_ID")
        slideMode = bundle.getString(SLIDE_MODE_EXTRA,"")
    }

    override fun initData() {
        super.initData()
        getToolbar()?.addCloseButton(this)?.setTitleText(getStringById(R.string.verify_slide_title))
    }

    override fun onViewCreated() {
        super.onViewCreated()
        val descTV = findViewById<TextView>(R.id.desc)
        descTV.text = getStringById(R.string.verify_desc) + getAppName(application)
        findViewById<YppSmcaptchaWebView>(R.id.slideView).setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        findViewById<YppSmcaptchaWebView>(R.id.slideView).settings.savePassword = false
        // The option must be fully set before initWithOption, which takes it as its first argument
        // and returns the status code checked below.
        val option = SmCaptchaWebView.SmOption().apply {
            setOrganization(smOrganization)
            setAppId(smAppId)
            // mapSlideMode maps "104" to "select", "105" to "seq_select", "106" to "icon_select"
            // and "107" to "spatial_select"; any other code, including null or "", becomes
            // "slide".
            setMode(mapSlideMode(slideMode))
            setDeviceId(SmAntiFraud.getDeviceId())
        }
        val ret = findViewById<YppSmcaptchaWebView>(R.id.slideView).initWithOption(option, object : SmCaptchaWebView.ResultListener {
            override fun onSuccess(rid: CharSequence?, pass: Boolean) {
                LogUtil.info(tag, "onSuccess rid:$rid pass:$pass")
                // The server check runs only for a passing result with a non-empty rid; any other
                // result is only logged, and the screen stays open.
                if (pass && !TextUtils.isEmpty(rid)) {
                    // securityType is the trimmed mode code as an Int, so " 106 " gives 106, and
                    // an empty or non-numeric code gives null.
                    VerifyNetApi.checkSliderVerifyResult(
                        this@SlideActivity,
                        traceId = traceId,
                        scene = scene,
                        securityType = slideMode?.trim()?.toIntOrNull(),
                        rid = rid.toString()
                    )
                }
            }

            override fun onReady() {
                LogUtil.debug(tag, "onReady")
            }

            override fun onError(code: Int) {
                LogUtil.debug(tag, "code:$code")
                // Opens VerifyResultActivity as a failure, and that screen cancels VerifyService
                // when it is destroyed.
                showFailureResult(this@SlideActivity)
            }
        })

        // A non-success init status is only logged; no failure screen or cancel follows.
        if (SmCaptchaWebView.SMCAPTCHA_SUCCESS != ret) {  //若init返回的数值不为ResultCode.ok时，请检查参数是否正确
            LogUtil.error(tag, "init failed:$ret")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        VerifyService.cancel()
    }

    override fun shouldUseStateLayout(): Boolean {
        return true
    }

    override fun isToolbarEnabled(): Boolean {
        return true
    }

    companion object{
        const val ORGANIZATION_EXTRA = "SM_ORGANIZATION"
        const val APPID_EXTRA = "SM_APPID"
        const val SLIDE_MODE_EXTRA = "SLIDE_MODE"

        fun launch(context: Context, traceId: String?, scene: String?,slideMode:String?,smAppId: String? = null,smOrganization:String? = null) {
            val intent = Intent(context, SlideActivity::class.java)
            intent.putExtra("traceId", traceId)
            intent.putExtra("scene", scene)
            intent.putExtra(APPID_EXTRA, smAppId)
            intent.putExtra(SLIDE_MODE_EXTRA, slideMode)
            intent.putExtra(ORGANIZATION_EXTRA, smOrganization)
            // NEW_TASK lets launch start the screen from a non-Activity context, such as an
            // Application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * 将滑动模式编码转换为验证码模式名
         */
        @JvmStatic
        fun mapSlideMode(slideMode: String?) = when (slideMode) {
            "104" -> "select"
            "105" -> "seq_select"
            "106" -> "icon_select"
            "107" -> "spatial_select"
            else -> "slide"
        }
    }
}
