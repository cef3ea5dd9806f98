/*
 * Declares the request for a live room's mini-program share card as a Retrofit GET, with the room
 * id as the query parameter and the card arriving wrapped in the shared result type inside a
 * Flowable.
 */
package com.ixrovio.streaming.share;

import com.elralix.net.annotations.ApplicationId;
import com.elralix.net.annotations.Host;
import com.elralix.net.bean.ResponseResult;

import io.reactivex.Flowable;
import retrofit2.http.GET;
import retrofit2.http.Query;

@ApplicationId("com.ixrovio.helper")
@Host("https://api.streaming.example")
public interface ShareApiService {

    /**
     * 获取直播间小程序分享信息
     */
    @GET("/live/share/miniprogram")
    Flowable<ResponseResult<MiniProgramInfo>> getMiniProgramInfo(@Query("liveRoomId") long liveRoomId);
}
