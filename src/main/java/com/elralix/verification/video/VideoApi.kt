/*
 * Uploads a local video to Qiniu cloud storage in two steps: it first fetches an upload token and
 * key prefix from the verification backend, then puts the file under a randomly named key with
 * that token. Both steps report through a single UploadResult stream instead of errors. Code -1
 * means a failed token request or a rejected upload, -2 means an upload that threw, and 1 comes
 * with the stored key on success. One lazily built UploadManager serves all uploads.
 */
package com.elralix.verification.video

import android.content.Context
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import com.elralix.net.ApiServiceManager
import com.elralix.net.bean.ResponseResult
import com.elralix.net.lift.ResultSubscriber
import com.elralix.net.lift.RxSchedulers
import com.elralix.verification.loadingDialogTransformer
import com.velvatra.util.log.LogUtil
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.functions.Consumer
import java.io.File
import java.util.UUID

object VideoApi {

    /**
     * Built on the first upload and reused by every later call, since VideoApi is a singleton
     * object.
     */
    private val qiNiuUploadManager by lazy { UploadManager() }

    /**
     * Each subscription starts a fresh token request, so subscribing twice uploads the file twice;
     * failures arrive as UploadResult values, not as stream errors.
     */
    fun uploadVideo(context: Context, businessType: String?, path: String): Flowable<UploadResult> {
        // LATEST keeps only the newest result if the subscriber lags, and each attempt emits one
        // result.
        return Flowable.create({ emitter ->
            emitter.setDisposable(
                    requestUnifyToken(businessType)
                            .compose(loadingDialogTransformer<ResponseResult<UnifyTokenMo>>(context))
                            .subscribeWith(object : ResultSubscriber<UnifyTokenMo>(true) {

                                override fun onSuccess(mo: UnifyTokenMo) {
                                    super.onSuccess(mo)
                                    if (mo == null) {
                                        LogUtil.e("VideoVerifyService", "请求token失败: " + UnifyTokenMo)
                                        emitter.onNext(UploadResult(false, -1))
                                        return
                                    }
                                    // Both the token and the prefix are needed to build the
                                    // upload, so a blank value in either ends the attempt with
                                    // code -1 before the file is touched.
                                    if (mo.unifyToken.isNullOrBlank() ||
                                            mo.prefix.isNullOrBlank()) {
                                        LogUtil.e("VideoVerifyService", "请求token失败: " + UnifyTokenMo)
                                        emitter.onNext(UploadResult(false, -1))
                                        return
                                    }
                                    val file = File(path)
                                    // Replacing the emitter's disposable disposes the finished
                                    // token subscription and ties cancellation of the outer stream
                                    // to the upload, which also watches for it through the
                                    // cancellation signal in qiniuUpload.
                                    emitter.setDisposable(
                                            qiniuUpload(file, mo.prefix!!, mo.unifyToken!!)
                                                    .compose(RxSchedulers.ioToMain<UploadResult>())
                                                    .compose(loadingDialogTransformer<UploadResult>(context))
                                                    .subscribe(Consumer { result -> emitter.onNext(result) }, Consumer { e ->
                                                        LogUtil.e("VideoVerifyService", "upload failed $e")
                                                        // Exceptions from the upload stream become code -2,
                                                        // which sets them apart from the -1 that a rejected
                                                        // upload or a failed token request gives.
                                                        emitter.onNext(UploadResult(false, -2))
                                                    })
                                    )
                                }

                                // A response that the backend marks as unsuccessful counts as a
                                // token failure and gives the same code -1 as a transport error.
                                override fun onFailure(responseResult: ResponseResult<UnifyTokenMo>?) {
                                    super.onFailure(responseResult)
                                    emitter.onNext(UploadResult(false, -1))
                                    LogUtil.e("VideoVerifyService", "请求token失败: $responseResult")
                                }

                                override fun onError(e: Throwable) {
                                    super.onError(e)
                                    LogUtil.e("VideoVerifyService", "请求token失败: " + e.message)
                                    emitter.onNext(UploadResult(false, -1))
                                }
                            })
            )

        }, BackpressureStrategy.LATEST)
    }

    /**
     * Wraps Qiniu's callback-style put in a Flowable. The completion handler emits success with
     * the key the server returns only when info reports OK; a null info or any other status emits
     * code -1. The cancellation signal returns true once the subscriber cancels, which lets Qiniu
     * abort the transfer.
     */
    private fun qiniuUpload(file: File, keyPrefix: String, token: String): Flowable<UploadResult> {
        return Flowable.create({ emitter ->
            // 文件上传到七牛指定目录
            val key = "$keyPrefix${UUID.randomUUID()}${file.getFileExtension()}"
            // put is called even if the file is missing or empty, so this line records its state
            // for diagnosis.
            LogUtil.info("VideoVerifyService", "upload file: ${file.absolutePath}, exist: ${file.exists()}, size: ${file.length()}")
            // The key is the prefix from the server, then a random UUID, then what
            // getFileExtension appends, so repeated uploads of the same path never share a key;
            // for example, prefix "v/" gives "v/<uuid>" followed by that extension.
            qiNiuUploadManager.put(file, key, token,
                    UpCompletionHandler { uploadedKey, info, response ->
                        LogUtil.info("VideoVerifyService", "info: $info, response: $response")
                        if (info != null && info.isOK)
                            emitter.onNext(UploadResult(true, 1, uploadedKey))
                        else
                            emitter.onNext(UploadResult(false, -1))
                    },
                    UploadOptions(HashMap<String, String>().apply {
                        put("fsizeMin", "500")
                    }, null, false,
                            UpProgressHandler { _, _ ->
                            }, UpCancellationSignal { emitter.isCancelled }
                    ))


        }, BackpressureStrategy.LATEST)
    }


    /**
     * Public, so the token can be fetched on its own; fileType is always sent as 2, and
     * businessType is passed through unchanged, including null.
     */
    fun requestUnifyToken(businessType: String?): Flowable<ResponseResult<UnifyTokenMo>> {
        return ApiServiceManager.getInstance().obtainService(VideoUpdateService::class.java)
                .fetchToken(TokenRequest(businessType, 2))
                .compose(RxSchedulers.ioToMain())
    }
}
