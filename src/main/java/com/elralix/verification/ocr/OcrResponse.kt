/*
 * Holds the backend's signing data for one OCR session. wBAppId and wBKeyLicence pass the raw
 * fields through decodeSecret on every read.
 */
package com.elralix.verification.ocr

import com.elralix.verification.decodeSecret
import java.io.Serializable

/**
 * 业务后台-获取身份证认证信息
 */

data class OcrResponse(
    val userId: String?,
    val nonceStr: String?,
    val sign: String?,
    var orderNo: String?,
    val wbappid: String?,
    val keyLicence: String
) : Serializable {
    val wBAppId: String?
        get() = decodeSecret(wbappid)

    val wBKeyLicence: String?
        get() = decodeSecret(keyLicence)
}
