/*
 * Declares the POST endpoint for reporting audience events. The Host annotation binds it to
 * PlayerMonitorConfig.APP_HOST, and the caller builds the body.
 */
package com.velvatra.superplayer.monitor

import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 播放器上报接口
 */
@Host(com.velvatra.superplayer.monitor.PlayerMonitorConfig.APP_HOST)
interface PlayerApi {
    @POST("/live/audience/event")
    fun reportEvent(@Body body: RequestBody): Flowable<ResponseResult<Unit>>
}
