/*
 * Fetches the white-list domains through the DomainApiService proxy from ApiServiceManager. Each
 * ResponseResult goes through ResponseFunc, then RxSchedulers.ioToMain is composed onto the chain.
 */
package com.velvatra.android.h5container.util

import com.bx.soraka.trace.core.AppMethodBeat
import com.elralix.net.ApiServiceManager
import com.elralix.net.lift.RxSchedulers
import com.elralix.net.response.ResponseFunc
import com.velvatra.android.h5container.entity.WhiteDomain
import io.reactivex.Flowable

object DomainApi {
    /**
     * 获取白名单域名
     */
    fun getWhiteDomains(): Flowable<ArrayList<WhiteDomain>> {
        AppMethodBeat.i(7895)
        // ResponseFunc runs inside map, so it sees each wrapped ResponseResult before the bare
        // list reaches subscribers.
        val flowable = ApiServiceManager.getInstance().obtainService(DomainApiService::class.java)
                .fetchWhiteDomains()
                .map(ResponseFunc())
                .compose(RxSchedulers.ioToMain())
        AppMethodBeat.o(7895)
        return flowable
    }
}
