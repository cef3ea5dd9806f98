/*
 * Serializable request choosing a voice or SMS code; defaults to SMS when omitted.
 */
package com.elralix.verification.repo

import java.io.Serializable

data class SmsSecurityInitReq(
    /**
     *true 语音验证码；false 短信验证码
     */
    val isVoice: Boolean = false
) : Serializable
