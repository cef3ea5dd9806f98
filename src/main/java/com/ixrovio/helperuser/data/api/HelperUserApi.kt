/*
 * Fetches user info by posting a parameterless body through HelperUserApiService, unwrapping the
 * ResponseResult into UserInfo, and applying RxSchedulers.ioToMain.
 */
package com.ixrovio.helperuser.data.api

import com.ixrovio.userinfo.bean.UserInfo
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable

internal object HelperUserApi {

    fun fetchUserInfo(): Flowable<UserInfo> {
        val apiService = ApiServiceManager.getInstance().obtainService(HelperUserApiService::class.java)
        // Unlike the login call, the builder gets no parameters here.
        val requestParam = RequestParam.paramBuilder()
                .build()
        return apiService.getUserInfo(requestParam.requestBody)
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
    }
}
