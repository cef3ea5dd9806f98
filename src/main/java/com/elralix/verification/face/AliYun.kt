/*
 * Wraps the Aliyun face verification SDK. The object's init installs ZIMFacade with the
 * environment context, and because Kotlin runs it on first access of AliYun, the install always
 * precedes getMetaInfo and startVerifyFace. startVerifyFace returns a cold Flowable: each
 * subscription builds a new facade and starts one verification. The SDK callback then turns the
 * response into a single VerifyResult.
 */
package com.elralix.verification.face

import androidx.fragment.app.FragmentActivity

import com.aliyun.aliyunface.api.ZIMCallback
import com.aliyun.aliyunface.api.ZIMFacade
import com.aliyun.aliyunface.api.ZIMFacadeBuilder
import com.aliyun.aliyunface.api.ZIMResponse
import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.verification.VerifyResult
import com.velvatra.environment.EnvironmentService
import com.velvatra.util.log.LogUtil

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe

import java.util.HashMap

internal object AliYun {

    init {
        AppMethodBeat.i(12721);
        val environmentService = EnvironmentService.getInstance()
        ZIMFacade.install(environmentService.context)
        AppMethodBeat.o(12721);
    }

    /**
     * Reads the device meta info from the SDK using the environment context rather than any
     * caller's activity.
     */
    fun getMetaInfo(): String {
        AppMethodBeat.i(12717);
        val environmentService = EnvironmentService.getInstance()
        val metaInfos = ZIMFacade.getMetaInfos(environmentService.context);
        AppMethodBeat.o(12717);
        return metaInfos;
    }

    /**
     * Only useVideo == 1 adds the video extra; 0 and null both leave extParams empty.
     */
    fun startVerifyFace(context: FragmentActivity, certifyId: String, useVideo: Int? = 0):
            Flowable<VerifyResult> {
        AppMethodBeat.i(12718);
        // Nothing runs until subscription, and every subscription starts a fresh verification with
        // the captured activity. With LATEST, only the most recent result is kept while downstream
        // has not requested one.
        val flowable =Flowable.create(object : FlowableOnSubscribe<VerifyResult> {
            override fun subscribe(emitter: FlowableEmitter<VerifyResult>) {
                AppMethodBeat.i(12715);
                val extParams: HashMap<String, String> = HashMap()
                if (useVideo == 1) {
                    extParams["ext_params_key_use_video"] = "true"
                }
                ZIMFacadeBuilder.create(context)
                        .verify(certifyId, true, extParams, object : ZIMCallback {
                            override fun response(response: ZIMResponse?): Boolean {
                                AppMethodBeat.i(12712);
                                // Only code 1000 counts as success; a null response or any other
                                // code is logged and emits VerifyResult(false).
                                if (response != null && response.code == 1000) {
                                    LogUtil.e("AliYun", "verify success, code: " + response.code
                                            + " reason: " + response.reason
                                            + " msg: " + response.msg
                                            + " deviceToken: " + response.deviceToken
                                            + " videoFilePath: " + response.videoFilePath)
                                    emitter.onNext(VerifyResult(true))
                                } else {
                                    LogUtil.e("AliYun", "verify failed, code: "
                                            + response?.code + " reason: "
                                            + response?.reason + " msg: "
                                            + response?.msg + " deviceToken: "
                                            + response?.deviceToken + " videoFilePath: "
                                            + response?.videoFilePath)
                                    emitter.onNext(VerifyResult(false))
                                }
                                AppMethodBeat.o(12712);
                                // The emitter never receives onComplete or onError, so the stream
                                // stays open after emitting its one result.
                                return true
                            }
                        })
                AppMethodBeat.o(12715);
            }
        }, BackpressureStrategy.LATEST)
        AppMethodBeat.o(12718);
        return flowable;
    }
}
