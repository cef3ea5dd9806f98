/*
 * Serializable security setup request: an Int type code with optional SMS or face-detection init
 * requests, each defaulting to null.
 */
package com.elralix.verification.repo

import java.io.Serializable

data class BaseSecurityType(
        val securityType: Int?,
        val smsSecurityInitReq: SmsSecurityInitReq? = null,
        val faceDetectSecurityInitReq: FaceDetectSecurityInitReq? = null) : Serializable
