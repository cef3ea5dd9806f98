/*
 * Builds both user requests on a service obtained from ApiServiceManager, each sending a
 * RequestParam body built with no parameters added.
 */
package com.ixrovio.userinfo.api

import com.ixrovio.userinfo.bean.IdentityAuthInfo
import com.ixrovio.userinfo.bean.UserInfo
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.params.RequestParam
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable

object UserApi {

    fun requestAuthInfo(): Flowable<IdentityAuthInfo> {
        // Mapping with ResponseFunc turns each ResponseResult emitted by UserService into the bare
        // IdentityAuthInfo type, and the RxSchedulers.ioToMain transformer is composed after that
        // mapping.
        return ApiServiceManager.getInstance().obtainService(UserService::class.java)
            .requestAuthInfo(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }

    fun requestUserInfo(): Flowable<UserInfo> {
        return ApiServiceManager.getInstance().obtainService(UserService::class.java)
            .requestUserInfo(RequestParam.paramBuilder().build().requestBody)
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
    }
}
