/*
 * One OCR outcome. OcrService reports backend failures as errorCode -1 and SDK failures as -2.
 */
package com.elralix.verification.ocr

import java.io.Serializable

data class OcrResult(
    val success: Boolean = false,
    var result: OcrInfo? = null,
    val errorCode: Int? = null,
    var errorDetail: String? = null
): Serializable
