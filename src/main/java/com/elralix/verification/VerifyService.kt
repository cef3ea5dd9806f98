/*
 * Routes a verification request by its numeric verifyType. Type 1 goes to FaceVerify, while slide,
 * SMS and server-driven face types start a screen or a network call, and their outcome comes back
 * later through deliverResult or cancel. VerifyService is one object holding two pieces of shared
 * state: the verifying guard, which allows one verify call at a time, and pendingEmitter, which
 * links a later outcome to the Flowable that verify returned. The order is that verify returns a
 * flow, subscribing runs the launch step and stores the emitter, then deliverResult emits once and
 * completes, and doFinally clears both. On the server-driven face and SMS paths, failures inside
 * VerifyService are shown with showFailureResult, not emitted into the flow.
 */
package com.elralix.verification

import androidx.fragment.app.FragmentActivity
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.bean.ResponseResult
import com.elralix.net.lift.ResultSubscriber
import com.elralix.verification.face.AliYun
import com.elralix.verification.face.FaceVerify
import com.elralix.verification.face.alipay.AliPayVerifyService
import com.elralix.verification.face.tecent.TxVerifyService
import com.elralix.verification.repo.FaceDetectSecurityInitReq
import com.elralix.verification.repo.VerifyInitResponse
import com.elralix.verification.repo.VerifyNetApi
import com.elralix.verification.ui.SMSVerifyActivity
import com.elralix.verification.ui.SlideActivity
import com.elralix.verification.ui.showFailureResult
import com.velvatra.lux.widget.dialog.LuxDialog
import com.velvatra.util.log.LogUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers

internal const val TRACE_ID_KEY = "traceId"

internal const val SCENE_KEY = "scene"

private const val VERIFY_SCENE_ID = "200001"

/**
 * Builds a flow that emits one failed VerifyResult with code as its errorCode and then completes,
 * observed on the main thread. verifyLegacy uses it with -1 for every type other than 1.
 */
internal fun createResultFlow(code: Int, extra: Int? = null): Flowable<VerifyResult> {
    AppMethodBeat.i(12682);
    val flowable = Flowable.just(VerifyResult(false, errorCode = code))
            .observeOn(AndroidSchedulers.mainThread())
    AppMethodBeat.o(12682);
    return flowable
}

object VerifyService {

    /**
     * True from the moment verify accepts a request until its flow emits or terminates. While it
     * is set, verify returns null instead of a flow, so a second caller gets no flow at all.
     */
    private var verifying = false

    /**
     * Emitter of the flow created by the non-face branch of verify, stored when that flow is
     * subscribed. It is null before subscription and after the flow finishes, and then
     * deliverResult and cancel do nothing.
     */
    private var pendingEmitter: FlowableEmitter<VerifyResult>? = null

    fun cancel() {
        // Ends the pending flow with a failed result carrying -1, the same value used when a
        // launch throws.
        deliverResult(VerifyResult(false, -1))
    }

    fun deliverResult(verifyResult: VerifyResult) {
        // Emits and then completes, so each pending flow receives at most one result. The
        // completion triggers doFinally in verify, which clears this emitter.
        pendingEmitter?.onNext(verifyResult)
        pendingEmitter?.onComplete()
    }

    @Deprecated(
        "use method verify(context: FragmentActivity, scene: Int?, verifyType: Int?, traceId: String?, ext: VerifyExtra? = null)"
    )
    fun verifyLegacy(context: FragmentActivity, scene: Int?, verifyType: Int?): Flowable<VerifyResult> =
        verifyLegacy(context, scene, verifyType, null)

    @Deprecated(
        "use method verify(context: FragmentActivity, scene: Int?, verifyType: Int?, traceId: String?, ext: VerifyExtra? = null)"
    )
    /**
     * Unlike verify, this path ignores the verifying guard. Type 1 runs face verification with an
     * empty traceId, and any other type, null included, returns an immediate failure with code -1.
     */
    fun verifyLegacy(context: FragmentActivity, scene: Int?, verifyType: Int?, extra: VerifyExtra?): Flowable<VerifyResult> {
        LogUtil.info("VerifyService", "old verify, scene: $scene, verifyType: $verifyType, ext:$extra")
        return when (verifyType) {
            1 -> FaceVerify.verifyFace(context, scene, "", extra)
            else -> createResultFlow(-1)
        }
    }

    /**
     * Example: a first call with verifyType 101 sets verifying, and a second call made before that
     * SMS flow emits gets null.
     */
    @JvmOverloads
    fun verify(context: FragmentActivity, scene: Int?, verifyType: Int?, traceId: String?, extra: VerifyExtra? = null): Flowable<VerifyResult>? {
        // Set before subscription. The guard stays on until the returned flow emits, terminates or
        // is cancelled.
        if (verifying) return null
        verifying = true
        LogUtil.info("VerifyService", "verify, scene: $scene, verifyType: $verifyType, traceId: $traceId, ext:$extra")
        return if (verifyType == 1) {
            // Type 1 does not use pendingEmitter because FaceVerify supplies the result itself.
            // The guard is cleared on the first item and again on termination or cancellation.
            FaceVerify.verifyFace(context, scene, traceId, extra)
                    .doOnNext { verifying = false }
                    .doFinally {
                        verifying = false
                    }
        } else {
            // The lambda runs on subscription, not when verify returns, so nothing is launched
            // until the caller subscribes.
            Flowable.create<VerifyResult>({
                // Stored first so that the catch below, and any later deliverResult or cancel, can
                // reach this flow.
                pendingEmitter = it
                try {
                    // A null scene becomes an empty string, and scene 5 becomes "5".
                    val scenePara = scene?.toString() ?: ""
                    // 100 and 104-107: slide verification; 101: SMS verification; 102, 103: server-driven face verification
                    when (verifyType) {
                        // A null or unlisted verifyType, such as 108, matches no branch. Nothing
                        // is launched and the flow stays open until deliverResult or cancel is
                        // called.
                        100, 104, 106,
                        105, 107
                        -> startSlideVerify(context, traceId, scenePara, verifyType.toString(), extra?.smAppid, extra?.smOgranization)
                        101 -> startSMSVerify(traceId ?: "", scenePara, context)
                        102, 103 -> startNewFaceVerify(extra, traceId, scenePara, verifyType, context)
                    }
                } catch (ex: Exception) {
                    // A throw while launching becomes a failed result with -1 on this same flow,
                    // which then completes.
                    deliverResult(VerifyResult(false, -1))
                }
            }, BackpressureStrategy.LATEST)
                    .doAfterNext {
                        verifying = false
                    }.doFinally {
                        verifying = false
                        // Dropped after completion or cancellation, so a later deliverResult or
                        // cancel can't reach a finished emitter.
                        pendingEmitter = null
                    }.observeOn(AndroidSchedulers.mainThread())
        }
    }

    private fun startNewFaceVerify(extra: VerifyExtra?, traceId: String?, scene: String, verifyType: Int, activity: FragmentActivity) {
        // Copies the caller's extra map, or starts from an empty one, so adding metaInfo leaves
        // the caller's map unchanged. A metaInfo entry supplied by the caller is overwritten.
        val paramsMap = HashMap<String, String>(extra?.extra ?: mapOf())
        // 通用参数，设备信息， 回传
        paramsMap["metaInfo"] = AliYun.getMetaInfo()
        // Asks the server which face provider to use. The type field of the response picks the
        // branch below, and a failed request ends in onFailure.
        VerifyNetApi.initFaceVerify(traceId, scene, verifyType,
                FaceDetectSecurityInitReq(extra?.userName, extra?.idCard),
                paramsMap
        ).subscribe(object : ResultSubscriber<VerifyInitResponse>() {

            override fun onSuccess(model: VerifyInitResponse) {
                super.onSuccess(model)
                val faceAuth = model.faceAuthenticationInitRes
                if (faceAuth == null) {
                    showFailureResult(activity)
                    return
                }
                // Type 2 uses TxVerifyService, 3 uses AliYun and 1 uses AliPayVerifyService, while
                // any other value shows a failure.
                when (faceAuth.type) {
                    2 -> TxVerifyService.verifyFace(activity, faceAuth.faceId, faceAuth.userId,
                            faceAuth.getWBAppId(), faceAuth.getWBKeyLicence(), faceAuth.nonce, faceAuth.orderNo, faceAuth.sign,
                            faceAuth.model, faceAuth.needVideo
                    )
                            .compose(loadingDialogTransformer(activity))
                            .subscribe({ verifyResult ->
                                if (verifyResult.txFaceResultCode != "41000") {
                                    // Any result code other than "41000" goes to the server check
                                    // together with the orderNo from the init response. A code
                                    // equal to "41000", or an error from the provider flow, shows
                                    // a failure locally.
                                    VerifyNetApi.checkFaceVerifyResult(activity, model.traceId, scene, verifyType, faceAuth.orderNo)
                                } else {
                                    showFailureResult(activity)
                                }
                            }, {
                                showFailureResult(activity)
                            })
                    // Handled the same way as type 2, except that a null faceId is sent as an
                    // empty string.
                    3 -> AliYun.startVerifyFace(activity, faceAuth.faceId ?: "", faceAuth.needVideo)
                            .compose(loadingDialogTransformer(activity))
                            .subscribe({ verifyResult ->
                                if (verifyResult.txFaceResultCode != "41000") {
                                    VerifyNetApi.checkFaceVerifyResult(activity, model.traceId, scene, verifyType, faceAuth.orderNo)
                                } else {
                                    showFailureResult(activity)
                                }
                            }, {
                                showFailureResult(activity)
                            })
                    1 -> {
                        if (AliPayVerifyService.isAlipayInstalled(activity)) {
                            // Cancel shows a failure. Confirm opens AliPayVerifyService.verify
                            // with faceAuth.url, where any emitted value, whatever its content,
                            // goes to the server check and only an error shows a failure.
                            LuxDialog.Builder().setMessage(faceAuth.aliTitle)
                                    .setNegativeButton("取消") { dialog, _ ->
                                        showFailureResult(activity)
                                    }
                                    .setPositiveButton("前往认证") { dialog, _ ->
                                        AliPayVerifyService.verify(activity, faceAuth.url)
                                                .subscribe({ verifyResult ->
                                                    VerifyNetApi.checkFaceVerifyResult(activity, model.traceId, scene, verifyType, faceAuth.orderNo)
                                                }, {
                                                    showFailureResult(activity)
                                                })
                                    }.show(activity.supportFragmentManager)
                        } else {
                            showFailureResult(activity, "当前设备未安装支付宝")
                        }
                    }
                    else -> showFailureResult(activity)
                }
            }

            override fun onFailure(code: String?, msg: String?) {
                super.onFailure(code, msg)
                // Init failures show the server's msg, which may be null.
                showFailureResult(activity, msg)
            }
        })
    }

    private fun startSlideVerify(activity: FragmentActivity, traceId: String?, scene: String, verifyType: String, smAppId: String? =null, smOrganization: String? = null) {
        // Only launches SlideActivity, so the flow from verify finishes only when deliverResult or
        // cancel is called.
        SlideActivity.launch(activity, traceId, scene, verifyType, smAppId, smOrganization)
    }

    private fun startSMSVerify(traceId: String, scene: String, activity: FragmentActivity) {
        VerifyNetApi.initSmsVerify(traceId, scene).subscribe(object : ResultSubscriber<VerifyInitResponse>(true) {
            override fun onSuccess(model: VerifyInitResponse) {
                super.onSuccess(model)
                val mobile = model.smsSecurityInitRes?.mobile
                // Without a mobile number no SMS screen is opened and a failure is shown.
                if (mobile == null) {
                    showFailureResult(activity)
                    return
                }
                // A missing traceId in the response becomes an empty string rather than the
                // traceId passed in, unlike the failure path below.
                SMSVerifyActivity.start(activity, model.traceId ?: "", scene, mobile)
            }

            override fun onFailure(data: ResponseResult<VerifyInitResponse>?) {
                super.onFailure(data)
                if (data == null) {
                    showFailureResult(activity)
                } else {
                    // Code "200001" is not a plain failure. Its msg is split by splitSignature,
                    // and with at least three fields the SMS screen still opens.
                    if ("200001" == data.code) {
                        if (data.msg.isNullOrBlank()) {
                            showFailureResult(activity, data.msg)
                        } else {
                            // Example: if splitSignature returns f0, f1 and f2, the screen
                            // receives f2 where the success path passes the mobile number, then f1
                            // converted by parseLongOrDefault, then f0. Any fields after the third
                            // are ignored.
                            val fields = splitSignature(data.msg)
                            if (fields.size >= 3) {
                                SMSVerifyActivity.start(
                                        activity,
                                        data.data?.traceId ?: traceId,
                                        scene,
                                        fields[2],
                                        fields[1].parseLongOrDefault(),
                                        fields[0]
                                )
                            } else {
                                // With fewer than three fields, the raw msg is shown as a failure.
                                showFailureResult(activity, data.msg)
                            }
                        }
                    } else {
                        showFailureResult(activity, data.msg)
                    }
                }
            }
        })
    }
}
