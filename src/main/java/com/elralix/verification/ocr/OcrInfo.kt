package com.elralix.verification.ocr

import java.io.Serializable

/**
 * 识别结果
 */
data class OcrInfo(
    var idCard: String? = null,
    var userName: String? = null,
    var sex: String? = null,
    var address: String? = null,
    var nation: String? = null,
    var birth: String? = null,
    var ocrId: String? = null,
    var frontWarning: String? = null,
    var frontMultiWarning: String? = null,
    var frontFullImg: String? = null,
    var frontClarity: String? = null
): Serializable
