/*
 * Runs identity OCR in two stages: it fetches signing data from the backend, then passes that data
 * to TxOcrService. Every outcome of both stages, failures included, reaches the caller only as an
 * OcrResult through onNext. The emitter is never errored or completed here.
 */
package com.elralix.verification.ocr

import android.content.Context
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.lift.ResultSubscriber
import com.elralix.net.lift.RxSchedulers
import com.elralix.verification.loadingDialogTransformer
import com.velvatra.util.log.LogUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer

/**
 * 身份验证服务
 */
object OcrService {
    private fun requestOcrSign(context: Context): Flowable<ResponseResult<OcrResponse>> {
        return ApiServiceManager.getInstance().obtainService(OcrApi::class.java).fetchOcrSign()
            .compose(RxSchedulers.ioToMain())
            .compose(loadingDialogTransformer(context))
    }

    fun startOcr(context: Context): Flowable<OcrResult> {
        // With LATEST, only the newest undelivered result is kept if the downstream lags.
        return Flowable.create({ emitter ->
            val disposables = CompositeDisposable()
            // Disposing the returned Flowable disposes this composite. That cancels the sign
            // request and any running SDK subscription.
            emitter.setDisposable(disposables)
            // doOnSubscribe captures the request's Subscription, so it joins the composite before
            // any result arrives.
            requestOcrSign(context).doOnSubscribe { s ->
                disposables.add(Disposables.fromSubscription(s))
            }.subscribeWith(object : ResultSubscriber<OcrResponse>() {
                override fun onSuccess(model: OcrResponse) {
                    super.onSuccess(model)
                    // The SDK call starts only after the sign request succeeds. Its Disposable
                    // joins the composite below.
                    val disposable = TxOcrService.startOcr(
                        context, model.orderNo, model.wBAppId,
                        model.nonceStr, model.userId, model.sign
                    ).subscribe(Consumer<OcrResult> { result ->
                        emitter.onNext(result)
                    }, Consumer<Throwable> {
                        // SDK errors become errorCode -2 results instead of ending the outer
                        // stream.
                        emitter.onNext(OcrResult(errorCode = -2, errorDetail = "SDK 识别异常"))
                    })
                    disposables.add(disposable)
                }

                override fun onFailure(responseResult: ResponseResult<OcrResponse>?) {
                    super.onFailure(responseResult)
                    LogUtil.e(
                        "OcrService",
                        "getOcrInfo failed, ${responseResult?.code}, ${responseResult?.msg}"
                    )
                    // Backend-reported failures and transport exceptions (onError below) both map
                    // to errorCode -1. They differ only in errorDetail.
                    emitter.onNext(OcrResult(errorCode = -1, errorDetail = "接口请求失败:${responseResult?.msg}"))
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    LogUtil.e("OcrService", "getOcrInfo exception, ${e.message}")
                    emitter.onNext(OcrResult(errorCode = -1, errorDetail = "接口请求异常!"))
                }
            })
        }, BackpressureStrategy.LATEST)
    }
}
