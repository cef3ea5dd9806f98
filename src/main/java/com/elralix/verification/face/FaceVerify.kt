/*
 * Runs face verification as a Flowable of VerifyResult. It asks the server to start a session,
 * then sends the user to the Tencent, AliYun or Alipay flow named by the returned type. It then
 * asks the server for the final verdict and emits it. Every step reports through the same
 * FlowableEmitter, and each new stage is set as the emitter's disposable, so cancelling the
 * returned Flowable disposes whichever stage was set last. Results arrive only through onNext, and
 * nothing here calls onComplete, so callers should treat each emitted item as the outcome.
 */
package com.elralix.verification.face

import android.annotation.SuppressLint
import androidx.fragment.app.FragmentActivity
import com.elralix.net.bean.ResponseResult
import com.elralix.net.lift.ResultSubscriber
import com.elralix.verification.VerifyExtra
import com.elralix.verification.VerifyResult
import com.elralix.verification.loadingDialogTransformer
import com.elralix.verification.face.alipay.AliPayVerifyService
import com.elralix.verification.face.tecent.TxVerifyService
import com.elralix.verification.repo.FaceDetectSecurityInitReq
import com.elralix.verification.repo.VerifyInitResponse
import com.elralix.verification.repo.VerifyNetApi
import com.elralix.verification.repo.VerifyNetResult
import com.velvatra.lux.widget.dialog.LuxDialog
import com.velvatra.util.log.LogUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.Disposable

object FaceVerify {

    /**
     * Key under which AliYun.getMetaInfo() is put into the extra map sent with the init request.
     * Any caller value under this key is overwritten.
     */
    const val metaInfoKey = "metaInfo"
    /**
     * Compared with the string code of a failed init response. A match marks the result with
     * remainCount = 0.
     */
    const val faceAuthErrorCode = "20001"

    // 一方：支付宝，二方：腾讯，三方：阿里
    const val typeAliPay = 1
    /**
     * These values are matched against initRes.type in handleInitResponse. Any other value falls
     * to the generic failure branch.
     */
    const val typeTencent = 2
    const val typeAliYun = 3

    /**
     * JvmOverloads lets Java callers leave out param, which then defaults to null. All of the work
     * starts when the returned Flowable is subscribed, and LATEST keeps only the newest unconsumed
     * result if the subscriber is slow.
     */
    @JvmOverloads
    @SuppressLint("CheckResult")
    fun verifyFace(
        context: FragmentActivity,
        scene: Int?,
        traceId: String?,
        param: VerifyExtra? = null
    ): Flowable<VerifyResult> {
        return Flowable.create({ emitter ->
            val finalParam = HashMap(param?.extra ?: hashMapOf())
            finalParam[metaInfoKey] = AliYun.getMetaInfo()
            // The scene is turned into a string here, so a null scene is sent as "null". The query
            // call later sends "" instead.
            VerifyNetApi.initFaceVerify(
                traceId,
                "$scene",
                1,
                FaceDetectSecurityInitReq(
                    param?.userName,
                    param?.idCard,
                    param?.uid
                ),
                finalParam
            )
                .compose(loadingDialogTransformer(context))
                .subscribeWith(object : ResultSubscriber<VerifyInitResponse>() {
                    // Reads the init payload and the server's authFailReason from ext. That reason
                    // is only used when no provider flow can be started.
                    override fun onSuccess(responseResult: ResponseResult<VerifyInitResponse>) {
                        super.onSuccess(responseResult)
                        val result = responseResult.data
                        val reason = responseResult.ext?.get("authFailReason")

                        handleInitResponse(result, reason)
                    }

                    // Picks the provider from faceAuthenticationInitRes.type. Each provider branch
                    // hands its Flowable to checkFaceResult, which decides whether to ask the
                    // server for the final verdict.
                    private fun handleInitResponse(
                        initResponse: VerifyInitResponse,
                        verifyFailMsg: String?
                    ) {
                        super.onSuccess(initResponse)
                        LogUtil.d("FaceVerify", "type: ${initResponse.type}, result:$initResponse")
                        val initRes = initResponse.faceAuthenticationInitRes
                        // With no init result there is nothing to launch, so the caller gets
                        // errorCode -1 with the server's reason.
                        if (initRes == null) {
                            emitter.onNext(
                                VerifyResult(
                                    false,
                                    errorCode = -1,
                                    authFailReason = verifyFailMsg
                                )
                            )
                            return
                        }
                        when (initRes.type) {
                            typeTencent -> {
                                // Passes the session fields from the init response to the Tencent
                                // SDK wrapper and shows the loading dialog while it runs. Inside
                                // apply, this is the provider Flowable.
                                TxVerifyService
                                    .verifyFace(
                                        context,
                                        initRes.faceId,
                                        initRes.userId,
                                        initRes.getWBAppId(),
                                        initRes.getWBKeyLicence(),
                                        initRes.nonce,
                                        initRes.orderNo,
                                        initRes.sign,
                                        initRes.model,
                                        initRes.needVideo
                                    )
                                    .compose(loadingDialogTransformer(context)).apply {
                                        val disposable = checkFaceResult(
                                            this,
                                            context,
                                            scene,
                                            initResponse.traceId,
                                            initRes.orderNo,
                                            param?.extra,
                                            emitter
                                        )
                                        // Makes the provider subscription the thing that is
                                        // disposed when the outer Flowable is cancelled.
                                        emitter.setDisposable(disposable)
                                    }
                            }
                            typeAliYun -> {
                                // A null faceId is passed as an empty string. Unlike the Tencent
                                // branch, no loading dialog transformer is applied here.
                                AliYun
                                    .startVerifyFace(
                                        context,
                                        initRes.faceId.orEmpty(),
                                        initRes.needVideo
                                    ).apply {
                                        val disposable = checkFaceResult(
                                            this,
                                            context,
                                            scene,
                                            initResponse.traceId,
                                            initRes.orderNo,
                                            param?.extra,
                                            emitter
                                        )
                                        emitter.setDisposable(disposable)
                                    }
                            }
                            typeAliPay -> {
                                // When Alipay is installed, nothing is emitted until the user taps
                                // a dialog button. Cancel emits errorCode -1, and confirm opens
                                // initRes.url and only then subscribes to the result. When Alipay
                                // is missing, the caller gets errorCode -2.
                                if (AliPayVerifyService.isAlipayInstalled(context)) {
                                    LuxDialog.Builder()
                                        .setMessage(initRes.aliTitle)
                                        .setNegativeButton("取消") { _, _ ->
                                            emitter.onNext(VerifyResult(false, -1))
                                        }
                                        .setPositiveButton("前往认证") { _, _ ->
                                            AliPayVerifyService.verify(context, initRes.url).apply {
                                                val disposable = checkFaceResult(
                                                    this,
                                                    context,
                                                    scene,
                                                    initResponse.traceId,
                                                    initRes.orderNo,
                                                    param?.extra,
                                                    emitter
                                                )
                                                emitter.setDisposable(disposable)
                                            }
                                        }
                                        .show(context.supportFragmentManager)
                                } else {
                                    //未安装支付宝
                                    emitter.onNext(
                                        VerifyResult(
                                            false,
                                            errorCode = -2,
                                            authFailReason = "请安装支付宝后重试或联系客服"
                                        )
                                    )
                                }
                            }
                            else -> {
                                // A type that matches no known provider is reported as errorCode
                                // -1 with the server's reason.
                                emitter.onNext(
                                    VerifyResult(
                                        false,
                                        errorCode = -1,
                                        authFailReason = verifyFailMsg
                                    )
                                )
                            }
                        }
                    }

                    // Both branches emit errorCode -1 with the server's reason. When the code
                    // equals faceAuthErrorCode, the result also carries remainCount = 0. For
                    // example, code "20001" gives remainCount 0, while any other code leaves
                    // remainCount unset.
                    override fun onFailure(responseResult: ResponseResult<VerifyInitResponse>?) {
                        super.onFailure(responseResult)
                        LogUtil.e("FaceVerify", "initFaceVerify failed, error code: ${responseResult?.code}, msg:${responseResult?.msg}")
                        if (responseResult?.code == faceAuthErrorCode) {
                            emitter.onNext(
                                VerifyResult(
                                    false,
                                    errorCode = -1,
                                    remainCount = 0,
                                    authFailReason = responseResult?.ext?.get("authFailReason")
                                )
                            )
                        } else {
                            emitter.onNext(
                                VerifyResult(
                                    false,
                                    errorCode = -1,
                                    authFailReason = responseResult?.ext?.get("authFailReason")
                                )
                            )
                        }
                    }

                    // A transport or processing error in the init call yields errorCode -1 with no
                    // reason.
                    override fun onError(e: Throwable) {
                        emitter.onNext(VerifyResult(false, errorCode = -1))
                    }
                })

        }, BackpressureStrategy.LATEST
        )
    }

    /**
     * Subscribes to a provider's Flowable and maps its outcome. A null item becomes -3. A failure
     * with errorCode -1000 still queries the server. Any other failure becomes -3 with the
     * provider's reason message. A success queries the server. A null flow returns null and
     * nothing is subscribed.
     */
    @SuppressLint("CheckResult")
    private fun checkFaceResult(
        flow: Flowable<VerifyResult>?,
        activity: FragmentActivity,
        scene: Int?,
        traceId: String?,
        orderNo: String?,
        param: MutableMap<String, String>?,
        emitter: FlowableEmitter<VerifyResult>
    ) = flow?.subscribe({
        if (it == null) {
            emitter.onNext(VerifyResult(false, -3))
        } else if (!it.success && it.errorCode == -1000) {
            // For this provider error code the server is still asked for the verdict, so the final
            // result comes from queryFaceVerifyResult and not from the provider.
            queryFaceVerifyResult(
                activity,
                scene,
                traceId,
                orderNo,
                param,
                emitter
            ).apply {
                // Setting the query disposable on the emitter replaces the provider subscription,
                // which RxJava disposes when it is replaced. Cancelling the outer Flowable then
                // stops the server query.
                emitter.setDisposable(this)
            }
        } else if (!it.success) {
            LogUtil.e("FaceVerify", "三方人脸认证失败, errorCode: ${it.errorCode}, remainCount: ${it.remainCount}")
            emitter.onNext(VerifyResult(false, errorCode = -3, authFailReason = it.getReasonMessage()))
        } else {
            queryFaceVerifyResult(
                activity,
                scene,
                traceId,
                orderNo,
                param,
                emitter
            ).apply {
                emitter.setDisposable(this)
            }
        }
    }, {
        // An exception raised by the provider flow is reported as errorCode -3, with the message
        // only written to the log.
        LogUtil.e("FaceVerify", "三方人脸认证异常, ${it.message}")
        emitter.onNext(VerifyResult(false, -3))
    })

    /**
     * Asks the server for the final verdict of the session, identified by traceId and orderNo, and
     * shows the loading dialog meanwhile. The result is emitted through the shared emitter, and
     * the returned Disposable lets the caller attach it there.
     */
    @SuppressLint("CheckResult")
    private fun queryFaceVerifyResult(
        activity: FragmentActivity,
        scene: Int?,
        traceId: String?,
        orderNo: String?,
        param: MutableMap<String, String>?,
        emitter: FlowableEmitter<VerifyResult>
    ): Disposable {
        return VerifyNetApi.queryFaceVerifyResult(
            traceId,
            "${scene ?: ""}",
            1,
            orderNo, param
        )
            .compose(loadingDialogTransformer(activity)).subscribeWith(object : ResultSubscriber<VerifyNetResult>() {
                override fun onSuccess(responseResult: ResponseResult<VerifyNetResult>) {
                    super.onSuccess(responseResult)
                    val result = responseResult.data
                    val reason = responseResult.ext?.get("authFailReason")
                    // Success is only true when data.isSuccess is exactly true, so missing data
                    // yields false. remainCount and the reason from ext are passed through as
                    // received.
                    emitter.onNext(VerifyResult(result?.isSuccess == true, null, result?.remainCount, reason))
                }

                override fun onFailure(responseResult: ResponseResult<VerifyNetResult>?) {
                    super.onFailure(responseResult)
                    LogUtil.e("FaceVerify", "queryVerifyResult failed, error code: ${responseResult?.code}, msg: ${responseResult?.msg}")
                    // A server-side failure maps to errorCode -1, keeping authFailReason from ext
                    // when present.
                    emitter.onNext(VerifyResult(false, -1, authFailReason = responseResult?.ext?.get("authFailReason")))
                }

                override fun onError(e: Throwable) {
                    // Unlike the init subscriber, this onError calls super first and then emits
                    // errorCode -1 with no reason.
                    super.onError(e)
                    emitter.onNext(VerifyResult(false, -1))
                }
            })
    }

}
