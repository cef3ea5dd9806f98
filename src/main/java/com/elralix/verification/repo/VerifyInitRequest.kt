/*
 * Serializable request that starts a security verification; extra defaults to null when omitted.
 */
package com.elralix.verification.repo

import java.io.Serializable

data class VerifyInitRequest(
    val traceId:String?,
    /**
     * 安全验证的场景
     */
    val scene:String?,
    val securityType:BaseSecurityType?,
    val extra: Map<String, String>? = null,
):Serializable
