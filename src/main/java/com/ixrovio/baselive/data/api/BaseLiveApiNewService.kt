package com.ixrovio.baselive.data.api

import com.ixrovio.baselive.localangle.SystemTimeBean
import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import retrofit2.http.POST

/**
 * 时间戳
 */
@ApplicationId("com.example.liveapp")
@Host("https://gateway.liveapp.example")
interface BaseLiveApiNewService {
    /**
     * 获取系统时间
     */
    @POST("/live/action/system/time")
    fun getSystemTime(
    ): Flowable<ResponseResult<SystemTimeBean>>
}
