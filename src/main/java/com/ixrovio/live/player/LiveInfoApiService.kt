/*
 * Declares the live-room endpoint: a POST whose request body is built by LiveInfoApi and whose
 * reply is parsed into a ResponseResult wrapping HomeRoomInfoV2.
 */
package com.ixrovio.live.player

import com.elralix.net.annotations.ApplicationId
import com.elralix.net.annotations.Host
import com.elralix.net.bean.ResponseResult
import io.reactivex.Flowable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

@ApplicationId("YOUR_APPLICATION_ID")
@Host("https://api.live.example")
interface LiveInfoApiService {

    @POST("/live/display/liveRoom")
    fun fetchLiveRoom(@Body body: RequestBody): Flowable<ResponseResult<HomeRoomInfoV2>>
}
