/*
 * Fetches server time through BaseLiveApiNewService, using the same chain of obtain, ResponseFunc
 * mapping and ioToMain as BaseLiveApi.
 */
package com.ixrovio.baselive.data.api

import com.ixrovio.baselive.localangle.SystemTimeBean
import com.mivomex.common.util.RxSchedulers
import com.elralix.net.ApiServiceManager
import com.elralix.net.response.ResponseFunc
import io.reactivex.Flowable

object BaseLiveApiNew {
    /**
     * Takes no parameters, and each subscription emits one SystemTimeBean.
     */
    fun getSystemTime(): Flowable<SystemTimeBean> =
        ApiServiceManager.getInstance().obtainService(BaseLiveApiNewService::class.java)
            .getSystemTime()
            .map(ResponseFunc())
            .compose(RxSchedulers.ioToMain())
}
