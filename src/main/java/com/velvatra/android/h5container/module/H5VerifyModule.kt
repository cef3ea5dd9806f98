package com.velvatra.android.h5container.module

import com.elralix.verification.VerifyResult
import com.elralix.verification.ocr.OcrResult
import com.elralix.verification.video.UploadResult
import com.velvatra.android.h5container.web.H5BridgeContext

/**
 * @Desc：实名认证
 */
interface H5VerifyModule {

    /**
     * 认证结果回调
     */
    fun onVerifyResult(bridgeContext: H5BridgeContext, result: VerifyResult?)

    /**
     * OCR认证结果回调
     */
    fun onOcrResult(bridgeContext: H5BridgeContext, result: OcrResult?)

    /**
     * 视频上传结果回调
     */
    fun onUploadResult(bridgeContext: H5BridgeContext, result: UploadResult)
}
