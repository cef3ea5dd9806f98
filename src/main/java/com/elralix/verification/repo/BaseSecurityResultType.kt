/*
 * Serializable result of a security check: an Int type code plus optional SMS, slider or face
 * result requests, each defaulting to null.
 */
package com.elralix.verification.repo

import java.io.Serializable

data class BaseSecurityResultType(
        val securityType: Int?,
        val smsSecurityResultReq: SmsSecurityResultReq? = null,
        val sliderSecurityResultReq: SliderSecurityResultReq? = null,
        val faceSecurityResultReq: FaceSecurityResultReq? = null) : Serializable
