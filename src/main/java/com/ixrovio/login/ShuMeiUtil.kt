package com.ixrovio.login

import com.ishumei.sdk.captcha.SmCaptchaWebView
import com.ishumei.smantifraud.SmAntiFraud
import com.mivomex.common.Config

/**
 * Options of the slide captcha shown before an SMS code is sent.
 */
class ShuMeiUtil private constructor() {

    companion object {
        @JvmField
        val instance = ShuMeiUtil()
    }

    fun createCaptchaOption(): SmCaptchaWebView.SmOption {
        return SmCaptchaWebView.SmOption().apply {
            setAppId(Config.packageName)
            setMode("slide")
            setDeviceId(SmAntiFraud.getDeviceId())
        }
    }
}
