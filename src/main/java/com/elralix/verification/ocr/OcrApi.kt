/*
 * Retrofit declaration of the one POST call that returns OCR signing data as a Flowable of
 * ResponseResult.
 */
package com.elralix.verification.ocr

import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import retrofit2.http.POST

@Host("https://api.app-backend.example")
interface OcrApi {

    @POST("/config/ocr/sign")
    fun fetchOcrSign(): Flowable<ResponseResult<OcrResponse>>
}
