/*
 * Sends verification init and result requests through a service from ApiServiceManager and
 * switches each Flowable to io-to-main scheduling. Helper methods build the request bodies for
 * SMS, face and slider checks. Result checks go through checkAndShowVerifyResult, which shows a
 * loading dialog, then a success or failure result on the given activity, and can finish that
 * activity. The caller owns the returned Disposable and must dispose of it.
 */
package com.elralix.verification.repo

import android.app.Activity
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.lift.ResultSubscriber
import com.elralix.net.lift.RxSchedulers
import com.elralix.verification.loadingDialogTransformer
import com.elralix.verification.ui.showFailureResult
import com.elralix.verification.ui.showSuccessResult
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable

object VerifyNetApi {

    /**
     * initVerify is the single init path; the SMS and face helpers only build different
     * VerifyInitRequest bodies for it.
     */
    fun initVerify(request: VerifyInitRequest): Flowable<ResponseResult<VerifyInitResponse>> {
        return ApiServiceManager.getInstance().obtainService(VerifyNetService::class.java).initVerify(request)
            .compose(RxSchedulers.ioToMain<ResponseResult<VerifyInitResponse>>())
    }

    /**
     * @param forceSend 作为 isVoice 发送：true 语音验证码（SMSVerifyActivity 的语音入口）；false 短信验证码
     */
    fun initSmsVerify(traceId: String?, scene: String?, forceSend: Boolean = false): Flowable<ResponseResult<VerifyInitResponse>> {
        // Security type 101 is also used by checkSmsVerifyResult, so SMS init and SMS check send
        // the same type.
        return initVerify(
            VerifyInitRequest(
                traceId = traceId,
                scene = scene,
                securityType = BaseSecurityType(101, SmsSecurityInitReq(forceSend))
            )
        )
    }


    fun initFaceVerify(
        traceId: String?,
        scene: String?,
        type: Int,
        extInfo: FaceDetectSecurityInitReq,
        extra: MutableMap<String, String>? = null
    ): Flowable<ResponseResult<VerifyInitResponse>> {
        // The caller picks the face type, and the face payload goes in the third BaseSecurityType
        // slot, with the SMS slot null.
        return initVerify(
            VerifyInitRequest(
                traceId = traceId,
                scene = scene,
                securityType = BaseSecurityType(type, null, extInfo),
                extra = extra
            )
        )
    }

    fun queryVerifyResult(request: VerifyResultRequest): Flowable<ResponseResult<VerifyNetResult>> {
        return ApiServiceManager.getInstance().obtainService(VerifyNetService::class.java).queryVerifyResult(request)
            .compose(RxSchedulers.ioToMain<ResponseResult<VerifyNetResult>>())
    }

    /**
     * This sends the same body as checkFaceVerifyResult but adds no dialog or result UI, so the
     * caller handles the outcome.
     */
    fun queryFaceVerifyResult(
        traceId: String?,
        scene: String?,
        type: Int,
        rid: String?,
        extra: MutableMap<String, String>? = null
    ): Flowable<ResponseResult<VerifyNetResult>> {
        return queryVerifyResult(
            VerifyResultRequest(
                traceId,
                scene,
                BaseSecurityResultType(type, null, null, FaceSecurityResultReq(rid)),
                extra
            )
        )
    }

    fun checkAndShowVerifyResult(
        activity: Activity,
        request: VerifyResultRequest,
        closeImmediately: Boolean = true
    ): Disposable {
        return queryVerifyResult(request)
            .compose<ResponseResult<VerifyNetResult>>(loadingDialogTransformer(activity))
            .subscribeWith(object : ResultSubscriber<VerifyNetResult>() {
                // Because isSuccess is nullable, both null and false take the failure branch.
                override fun onSuccess(model: VerifyNetResult) {
                    super.onSuccess(model)
                    if (model.isSuccess == true) {//验证成功
                        showSuccessResult(activity)
                    } else {//验证失败
                        showFailureResult(activity)
                    }
                    // The result is shown before finish, so it appears after the call returns and
                    // the page is then closed.
                    if (closeImmediately) {//销毁页面
                        activity.finish()
                    }
                }

                // Request and server errors land here, and errorMsg is passed on so the failure
                // result can show the reason.
                override fun onFailure(errorCode: String?, errorMsg: String?) {
                    super.onFailure(errorCode, errorMsg)
                    showFailureResult(activity, errorMsg)
                    if (closeImmediately) {//销毁页面
                        activity.finish()
                    }
                }
            })

    }

    /**
     * 检测滑动验证码结果
     */
    fun checkSliderVerifyResult(
        activity: Activity,
        traceId: String?,
        scene: String?,
        securityType: Int?,
        rid: String
    ): Disposable {
        // This relies on the default closeImmediately of true, so the activity finishes after
        // either outcome.
        return checkAndShowVerifyResult(
            activity,
            VerifyResultRequest(
                traceId,
                scene,
                BaseSecurityResultType(securityType, null, SliderSecurityResultReq(rid))
            )
        )
    }

    /**
     * 检测短信验证码结果
     */
    fun checkSmsVerifyResult(
        activity: Activity,
        traceId: String?,
        scene: String?,
        smsCode: String?
    ): Disposable {
        return checkAndShowVerifyResult(
            activity,
            VerifyResultRequest(
                traceId,
                scene,
                BaseSecurityResultType(101, SmsSecurityResultReq(smsCode), null)
            )
        )
    }

    fun checkFaceVerifyResult(
        activity: Activity,
        traceId: String?,
        scene: String?,
        type: Int,
        rid: String?,
        extra: MutableMap<String, String>? = null
    ): Disposable {
        // Passing false keeps the face activity open after the result is shown.
        return checkAndShowVerifyResult(
            activity,
            VerifyResultRequest(
                traceId,
                scene,
                BaseSecurityResultType(type, null, null, FaceSecurityResultReq(rid)),
                extra
            ),
            false
        )
    }
}
