/*
 * Serializable request carrying the entered verification code, which may be null.
 */
package com.elralix.verification.repo

import java.io.Serializable

data class SmsSecurityResultReq(
    /**
     *验证码或者语音
     */
    val code: String?
) : Serializable
