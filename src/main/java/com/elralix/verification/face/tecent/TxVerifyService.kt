/*
 * Runs a face check through WbCloudFaceVerifySdk and exposes the outcome as a
 * Flowable<VerifyResult>. Both public entry points build an options Bundle with createSdkBundle,
 * add an InputData in GRADE mode under "inputData", and pass the bundle to startVerify. Nothing
 * runs until the Flowable is subscribed. Each subscription initialises the SDK and, on login
 * success, starts the check and emits one result from the callback. The emitter is never
 * completed, so subscribers stay subscribed after that single onNext.
 */
package com.elralix.verification.face.tecent

import android.content.Context
import android.os.Bundle

import com.webank.facelight.api.WbCloudFaceVerifySdk
import com.webank.facelight.api.listeners.WbCloudFaceVerifyLoginListener
import com.webank.facelight.api.result.WbFaceError
import com.webank.facelight.process.FaceVerifyStatus
import com.elralix.verification.VerifyResult
import com.velvatra.util.log.LogUtil

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableOnSubscribe

object TxVerifyService {

    const val ERROR_CODE = -1000
    const val DEFAULT_SDK_CODE = "41000"


    fun verifyFace(
        context: Context,
        orderNo: String?,
        bitmap: String?,
        faceId: String?,
        setUserId: String?,
        sourec: String?,
        sign: String?,
        nonce: String?,
        vibrationState:Int? = 0,
        videoUpload:Int? = 0
    ): Flowable<VerifyResult> {
        val bundle = createSdkBundle(videoUpload)
        val inputData = WbCloudFaceVerifySdk.InputData(
            orderNo,
            sign,
            faceId,
            "1.0.0",
            sourec,
            bitmap,
            nonce,
            FaceVerifyStatus.Mode.GRADE,
            setUserId
        )
        bundle.putSerializable("inputData", inputData)
        return startVerify(context, bundle)
    }


    /**
     * Uses the default bundle, so video upload stays off. An empty string is passed as the first
     * InputData argument.
     */
    fun verifyFaceQuick(
        context: Context,
        bizSource: String?,
        cardNum: String?,
        realName: String?,
        orderNo: String?,
        faceId: String?,
        sign: String?,
    ): Flowable<VerifyResult> {
        val bundle = createSdkBundle()
        val inputData = WbCloudFaceVerifySdk.InputData(
            "",
            faceId,
            cardNum,
            "1.0.0",
            orderNo,
            bizSource,
            sign,
            FaceVerifyStatus.Mode.GRADE,
            realName
        )
        bundle.putSerializable("inputData", inputData)
        return startVerify(context, bundle)
    }

    private fun createSdkBundle(videoUpload:Int? = 0): Bundle {
        val bundle = Bundle()
        bundle.putBoolean("showSuccessPage", false)//成功页
        bundle.putBoolean("showFailPage", false)//失败页
        bundle.putString("colorMode", "white")
        // Video upload is on only for exactly 1. For example, 1 gives true, while 0, 2 or null
        // give false.
        bundle.putBoolean("videoUpload", videoUpload == 1)
        bundle.putBoolean("playVoice", false)
        //compareType 比较类型
        bundle.putString("compareType", "idCard")
        return bundle
    }


    private fun startVerify(
        context: Context,
        bundle: Bundle
    ): Flowable<VerifyResult> {
        // Each subscriber runs its own initSdk call, so subscribing twice initialises and starts
        // the SDK twice.
        return Flowable.create(FlowableOnSubscribe<VerifyResult> { emitter ->
            //初始化 sdk
            WbCloudFaceVerifySdk.getInstance().initSdk(context, bundle,
                object : WbCloudFaceVerifyLoginListener {
                    override fun onLoginSuccess() {
                        //初始化成功
                        //开始进行刷脸
                        WbCloudFaceVerifySdk.getInstance().startVerify(context) {
                            LogUtil.e("TxVerifyService", "startWbFaceVeirifySdk, isSuccess: ${it?.isSuccess}, error: ${it?.error}")
                            // Success is true only when the SDK result is non-null and reports
                            // isSuccess. ERROR_CODE and the SDK error code are attached in both
                            // cases, and a null result gives false with a null code.
                            emitter.onNext(VerifyResult(it?.isSuccess == true, ERROR_CODE).also { txResult ->
                                txResult.txFaceResultCode = it?.error?.code
                            })
                        }
                    }

                    override fun onLoginFailed(error: WbFaceError?) {
                        //初始化失败
                        LogUtil.e("TxVerifyService", "initSdk failed, error code: ${error?.code}, ${error?.desc}, ${error?.reason}")
                        // An initialisation failure emits a failed result that carries the SDK
                        // error code. It uses the one-argument constructor rather than passing
                        // ERROR_CODE.
                        emitter.onNext(VerifyResult(false).also { txResult ->
                            txResult.txFaceResultCode = error?.code
                        })
                    }
                })
        }, BackpressureStrategy.LATEST)
    }
}
