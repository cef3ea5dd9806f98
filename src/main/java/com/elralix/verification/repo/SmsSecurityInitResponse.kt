package com.elralix.verification.repo

import java.io.Serializable

/**
 *   短信验证码申请
 */
data class SmsSecurityInitResponse(
    /**
     * 手机号码
     */
    var mobile: String?
) : Serializable
