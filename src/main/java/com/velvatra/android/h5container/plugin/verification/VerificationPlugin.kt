/*
 * Bridges three page actions to native identity checks: video verification, identity verification
 * and identity OCR. handleEvent dispatches on the action name and starts the matching service.
 * Each service result comes back through a callback or an Rx subscriber. That result goes first to
 * the verify module from H5Manager, if one exists, and then to the page through sendBridgeResult
 * on the same event. onPrepare registers the action names, so handleEvent only receives these
 * three.
 */
package com.velvatra.android.h5container.plugin.verification

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.elralix.verification.VerifyExtra
import com.elralix.verification.VerifyResult
import com.elralix.verification.VerifyService
import com.elralix.verification.ocr.OcrResult
import com.elralix.verification.ocr.OcrService
import com.elralix.verification.video.VideoParam
import com.elralix.verification.video.VideoVerifyService
import com.velvatra.android.h5container.H5Manager
import com.velvatra.android.h5container.core.H5Event
import com.velvatra.android.h5container.core.H5EventFilter
import com.velvatra.android.h5container.plugin.H5SimplePlugin
import com.velvatra.android.h5container.web.H5BridgeContext
import com.velvatra.util.log.LogUtil
import io.reactivex.subscribers.DisposableSubscriber

/**
 * Description:认证、视频认证、OCR
 */
class VerificationPlugin : H5SimplePlugin() {

    companion object {
        /**
         * 从客户端拉起OCR识别
         */
        const val ACTION_OPEN_ID_OCR = "app_openIdentityOCR"

        /**
         * 认证
         */
        const val ACTION_VERIFY_ID = "app_verifyIdentity"

        /**
         * 视频认证
         */
        const val ACTION_VIDEO_VERIFY = "app_videoVerifyIdentity"
    }

    /**
     * Each action answers the page through sendResult from its result callback. Verify and OCR
     * errors are answered with a null result. Invalid input and a missing or finishing activity
     * end with no reply.
     */
    override fun handleEvent(bridgeContext: H5BridgeContext, h5Event: H5Event) {
        when (h5Event.action) {
            ACTION_VIDEO_VERIFY -> {
                //视频认证
                val videoParam = try {
                    // If params are null, the expression is null and the elvis below returns with
                    // no reply, the same as when conversion throws.
                    h5Event.params?.toJavaObject(VideoParam::class.java).also {
                        LogUtil.i("VideoVerify", "Start video verify videoParam: $it")
                    }
                } catch (e: Exception) {
                    LogUtil.e("VideoVerify", "Start video verify: null")
                    null
                } ?: return
                VideoVerifyService.startVideoVerify(bridgeContext.h5Context.activity, videoParam) callback@{
                    // Reads the plugin's own h5Context at callback time, not the context captured
                    // when the flow started, so a page whose activity is gone or finishing gets
                    // nothing.
                    val activity = h5Context?.activity
                    if (activity == null) return@callback
                    if (activity.isFinishing) return@callback
                    // A result without a videoKey is dropped: the verify module is not told and
                    // the page gets no reply.
                    if (it.videoKey.isNullOrBlank()) return@callback
                    // The verify module is notified before the page, so its handling runs even if
                    // sending to the page then fails.
                    H5Manager.getVerifyModule()?.onUploadResult(bridgeContext, it)
                    try {
                        bridgeContext.sendBridgeResult(h5Event, it)
                    } catch (e: Throwable) {
                        bridgeContext.sendBridgeResult(h5Event, it)
                    }
                }
            }
            ACTION_VERIFY_ID -> {
                // getInteger yields null for a missing key; scene and verifyType are passed to
                // verify as null in that case.
                val scene = h5Event.params?.getInteger("scene")
                val verifyType = h5Event.params?.getInteger("verifyType")
                val extraMap = h5Event.params?.getString("extra")
                var extra: VerifyExtra? = null
                var extra_old: Map<String, String>? = null
                try {
                    // When extra is absent, extraMap is null and Gson returns null, leaving extra
                    // null, so no session id or extra map is passed.
                    extra = Gson().fromJson<VerifyExtra>(extraMap, VerifyExtra::class.java)
                    try {
                        // Parsed only when the VerifyExtra parse succeeded. If the JSON does not
                        // fit a flat string-to-string map, the exception is swallowed and
                        // extra_old stays null.
                        extra_old = Gson().fromJson<Map<String, String>>(extraMap, object : TypeToken<Map<String, String>>() {}.type)
                    } catch (e: Exception) {
                    }
                } catch (e: Exception) {
                }
                // The session id is the traceId field of the same extra JSON.
                val sessionId = extra?.traceId
                // Replaces extra.extra with a mutable copy of every top-level pair. For
                // {"traceId":"t1","k":"v"}, sessionId is "t1" and extra.extra is {traceId=t1,
                // k=v}. If the flat parse failed, extra.extra becomes null.
                extra?.extra = extra_old?.toMutableMap()
                // If verify returns null, nothing is subscribed and the page gets no result.
                VerifyService
                    .verify(
                        bridgeContext.h5Context.activity,
                        scene,
                        verifyType,
                        sessionId,
                        extra
                    )
                    ?.subscribeWith(object : DisposableSubscriber<VerifyResult?>() {
                        // Every emitted item produces its own reply, so a stream with several
                        // items answers the page several times.
                        override fun onNext(t: VerifyResult?) {
                            handleResult(t)
                        }

                        // Errors are answered with a null result so the page gets a reply on failure.
                        override fun onError(t: Throwable?) {
                            handleResult(null)
                        }

                        // A stream that completes without emitting leaves the page without a
                        // reply.
                        override fun onComplete() {
                        }

                        // Shared by onNext and onError. It checks the plugin's current activity,
                        // then informs the verify module, then replies.
                        private fun handleResult(result: VerifyResult?) {
                            val activity = h5Context?.activity
                            if (activity == null) return
                            if (activity.isFinishing) return
                            H5Manager.getVerifyModule()?.onVerifyResult(bridgeContext, result)
                            try {
                                bridgeContext.sendBridgeResult(h5Event, result)
                            } catch (e: Throwable) {
                                bridgeContext.sendBridgeResult(h5Event, result)
                            }
                        }
                    })
            }
            ACTION_OPEN_ID_OCR -> {
                //OCR识别
                OcrService.startOcr(bridgeContext.h5Context.activity)
                    .subscribeWith(object : DisposableSubscriber<OcrResult?>() {
                        override fun onNext(t: OcrResult?) {
                            handleResult(t)
                        }

                        override fun onError(t: Throwable?) {
                            handleResult(null)
                        }

                        override fun onComplete() {
                        }

                        private fun handleResult(result: OcrResult?) {
                            // Same order as in verify: activity check, then onOcrResult on the
                            // verify module, then the reply.
                            val activity = h5Context?.activity
                            if (activity == null) return
                            if (activity.isFinishing) return
                            H5Manager.getVerifyModule()?.onOcrResult(bridgeContext, result)
                            try {
                                bridgeContext.sendBridgeResult(h5Event, result)
                            } catch (e: Throwable) {
                                bridgeContext.sendBridgeResult(h5Event, result)
                            }
                        }
                    })
            }
        }
    }

    /**
     * Only these three names are routed to handleEvent.
     */
    override fun onPrepare(h5EventFilter: H5EventFilter) {
        h5EventFilter.addEventName(ACTION_OPEN_ID_OCR)
        h5EventFilter.addEventName(ACTION_VERIFY_ID)
        h5EventFilter.addEventName(ACTION_VIDEO_VERIFY)
    }
}
