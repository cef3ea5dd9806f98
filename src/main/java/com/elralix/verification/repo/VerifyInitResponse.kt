/*
 * Serializable reply to a verification start; type is an Int, and either nested init response may
 * be null.
 */
package com.elralix.verification.repo

import java.io.Serializable

data class VerifyInitResponse(
    /**
     * 追踪ID
     */
    var traceId : String?,
    /**
     * 安全验证产品服务的枚举
     */
    var type : Int?,
    var smsSecurityInitRes:SmsSecurityInitResponse?,
    var faceAuthenticationInitRes:FaceAuthenticationInitResponse?
):Serializable
