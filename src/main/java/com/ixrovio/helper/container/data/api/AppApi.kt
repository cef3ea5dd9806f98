/*
 * Builds the app's network requests as RxJava Flowables. Each method gets a service interface from
 * ApiServiceManager, builds its request and maps the ResponseResult through ResponseFunc to get
 * the payload. ioToMain then puts the work on the io thread and delivers results on the main
 * thread. Nothing is sent until a caller subscribes.
 */
package com.ixrovio.helper.container.data.api

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helper.container.data.bean.AgreementsInfo
import com.ixrovio.helper.container.data.bean.BxQiniuToken
import com.ixrovio.helper.container.data.bean.HelperAppConfig
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable

object AppApi {

    fun getAppConfig(): Flowable<HelperAppConfig> {
        AppMethodBeat.i(13349)
        val appApiService = ApiServiceManager
            .getInstance()
                .obtainService(BxApiService::class.java)

        // No parameters are added, yet a built request body is still posted.
        val requestParam = RequestParam.paramBuilder().build()

        val flowable = appApiService.getAppConfig(requestParam.requestBody)
            .map(ResponseFunc<HelperAppConfig>())
            .compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(13349)
        return flowable
    }

    /**
     * @param businessType 业务类型
     * @param fileType     文件类型
     */
    fun getQiniuToken(businessType: String, fileType: Int): Flowable<BxQiniuToken> {
        AppMethodBeat.i(13351)
        val appApiService = ApiServiceManager
            .getInstance()
                .obtainService(BxApiService::class.java)

        // businessType and fileType go into the POST body as named fields.
        val requestParam = RequestParam.paramBuilder()
            .putParam("businessType", businessType)
            .putParam("fileType", fileType)
            .build()

        val flowable = appApiService.getUploadToken(requestParam.requestBody)
            .map(ResponseFunc<BxQiniuToken>())
            .compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(13351)
        return flowable
    }


    fun getAgreements(): Flowable<AgreementsInfo> {
        AppMethodBeat.i(13353)
        // Uses AppApiService rather than BxApiService, so this is a bodyless GET against a
        // different declared host.
        val appApiService = ApiServiceManager
            .getInstance()
            .obtainService(AppApiService::class.java)

        val flowable = appApiService.userAgreement
            .map(ResponseFunc<AgreementsInfo>())
            .compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(13353)
        return flowable
    }
}
