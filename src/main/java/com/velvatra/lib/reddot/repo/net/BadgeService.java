/*
 * Retrofit interface for the badge endpoints. Its relative paths are given together with the host
 * set in the @Host annotation.
 */
package com.velvatra.lib.reddot.repo.net;

import android.util.ArrayMap;

import com.elralix.net.annotations.Host;
import com.elralix.net.bean.ResponseResult;
import com.velvatra.lib.reddot.repo.Badge;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

@Host("https://api.badgehost.example")
public interface BadgeService {

    @GET("/config/v2/badge/list")
    Flowable<ResponseResult<List<Badge>>> fetchBadges(@Query("scene") String scene);

    /**
     * The params map from BadgeApi, holding tagId and version, is sent as the request body.
     */
    @POST("/config/v2/badge/click")
    Flowable<ResponseResult<Object>> reportClick(@Body ArrayMap<String, String> params);

}
