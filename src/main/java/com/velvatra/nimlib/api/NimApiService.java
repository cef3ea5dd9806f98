package com.velvatra.nimlib.api;

import com.elralix.net.annotations.ApplicationId;
import com.elralix.net.annotations.Host;
import com.elralix.net.bean.ResponseResult;

import io.reactivex.Flowable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The server side of a session's unread count (same host as the IM APIs).
 */
@Host("https://api.im-host.example")
@ApplicationId("com.mivomex.xiaoyuzhou")
public interface NimApiService {

    @POST("/msg/unread/clear")
    Flowable<ResponseResult<Boolean>> clearUnread(@Body RequestBody requestBody);

    @POST("/msg/unread/update")
    Flowable<ResponseResult<Boolean>> updateUnreadCount(@Body RequestBody requestBody);
}
