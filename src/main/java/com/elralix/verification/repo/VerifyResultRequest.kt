/*
 * The body for the result endpoint. extra is optional and stays null for slider and SMS checks.
 */
package com.elralix.verification.repo

import java.io.Serializable

data class VerifyResultRequest(
    val traceId: String?,
    val scene: String?,
    val securityType: BaseSecurityResultType?,
    //额外传递参数
    val extra: MutableMap<String, String>? = null
) : Serializable
