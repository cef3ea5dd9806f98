/*
 * Exchanges an auth token for login credentials by posting it through HelperAuthApiService,
 * unwrapping the ResponseResult into HelperAuthInfo with ResponseFunc, and applying
 * RxSchedulers.ioToMain to the resulting Flowable.
 */
package com.ixrovio.helperuser.data.api

import com.ixrovio.helperuser.data.res.HelperAuthInfo
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable

internal object HelperAuthApi {

    fun loginWithAuthToken(authToken: String): Flowable<HelperAuthInfo> {
        val apiService = ApiServiceManager.getInstance().obtainService(HelperAuthApiService::class.java)
        // The token is the only parameter placed in the request body.
        val requestParam = RequestParam.paramBuilder()
                .putParam("authToken", authToken)
                .build()
        return apiService.login(requestParam.requestBody)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }
}
