/*
 * Runs a front-side ID card OCR scan through WbCloudOcrSDK and reports the outcome as a Flowable
 * of OcrResult. startOcr packs the caller's identity and signing values and the display options
 * into a Bundle. The SDK starts the scan only after init logs in. Every path (login failure, scan
 * failure, null result, success) emits one OcrResult through onNext and never signals an error.
 */
package com.elralix.verification.ocr

import android.content.Context
import android.os.Bundle
import com.webank.mbank.ocr.WbCloudOcrSDK
import com.webank.mbank.ocr.net.EXIDCardResult
import com.velvatra.util.log.LogUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

object TxOcrService {

    /**
     * Nothing runs until the returned Flowable is subscribed, and each subscription calls init
     * again with the same Bundle. Null arguments go into InputData unchanged.
     */
    fun startOcr(context: Context, name: String?, idNumber: String?, orderNo: String?, nonce: String?, sign: String?): Flowable<OcrResult> {
        val paramData = Bundle()

        //inputDataVersion是输入数据依据的接口字段版本号，当前为1.0.0版（固定值）
        val inputDataVersion = "1.0.0"
        val idCardData = WbCloudOcrSDK.InputData(name, idNumber, inputDataVersion, orderNo, nonce, sign)
        paramData.putSerializable("inputData", idCardData)
        paramData.putString("title_bar_color", "#ffffff")
        paramData.putString("water_mask_text", "仅供本次业务使用")
        // The Long literal makes the product 20000 a Long, which matches putLong.
        paramData.putLong("scan_time", 20 * 1000L)

        // With LATEST, a consumer that falls behind sees only the newest pending item. Each path
        // below emits exactly one item.
        return Flowable.create({ emitter ->
            val codeFailed = -2

            WbCloudOcrSDK.getInstance().init(context, paramData, object : WbCloudOcrSDK.OcrLoginListener {
                override fun onLoginSuccess() {
                    // The scan starts only inside onLoginSuccess, so it never runs before a
                    // successful login. WBOCRSDKTypeFrontSide selects the scan whose front* fields
                    // are read below.
                    WbCloudOcrSDK.getInstance().startActivityForOcr(context, object : WbCloudOcrSDK.IDCardScanResultListener {
                        override fun onFinish(resultCode: String, resultMessage: String) {
                            // Only the string "0" counts as success and emits code 1. Any other
                            // code, such as "-1", emits codeFailed (-2) with the SDK message
                            // appended.
                            if ("0" == resultCode) {
                                //开始校验  恭喜错误码0
                                val result: EXIDCardResult? = WbCloudOcrSDK.getInstance().resultReturn
                                if (result != null) {
                                    val info = OcrInfo(
                                            result.cardNum,
                                            result.name,
                                            result.sex,
                                            result.address,
                                            result.nation,
                                            result.birth,
                                            result.ocrId,
                                            result.frontWarning,
                                            result.frontMultiWarning,
                                            result.frontFullImageSrc,
                                            result.frontClarity)
                                    LogUtil.info("TxOcrService", "result success, $resultCode, $resultMessage")
                                    emitter.onNext(OcrResult(true, info, 1))
                                } else {
                                    LogUtil.e("TxOcrService", "result is null, $resultCode, $resultMessage")
                                    emitter.onNext(OcrResult(false, null, codeFailed, "SDK识别失败: 结果为空, $resultMessage"))
                                }
                            } else {
                                //失败
                                LogUtil.e("TxOcrService", "result failed, $resultCode, $resultMessage")
                                emitter.onNext(OcrResult(false, null, codeFailed, "SDK识别失败: $resultMessage)"))
                            }
                        }
                    }, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide)
                }

                override fun onLoginFailed(resultCode: String, resultMessage: String) {
                    //sdk 登录失败
                    LogUtil.e("TxOcrService", "$resultCode, $resultMessage")
                    emitter.onNext(OcrResult(false, null, codeFailed, "SDK识别失败: $resultCode, $resultMessage)"))
                }
            })


        }, BackpressureStrategy.LATEST)
    }
}
