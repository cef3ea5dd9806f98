/*
 * Declares the Retrofit endpoints that SonaApi calls: each method names an HTTP verb and path and
 * returns a Flowable of ResponseResult around its payload type. POST methods take a prebuilt
 * RequestBody as the whole body, GET methods take query values, and sendAttachMessage takes a
 * multipart key part plus a file part. The host comes from @Host, an annotation from the same
 * networking library as ApiServiceManager rather than from Retrofit.
 */
package com.velvatra.sona.api;

import com.elralix.net.annotations.Host;
import com.elralix.net.bean.ResponseResult;
import com.velvatra.sona.component.video.VoiceLinkStream;
import com.velvatra.sona.data.entity.AppInfo;
import com.velvatra.sona.data.entity.CloudStoreToken;
import com.velvatra.sona.data.entity.RoomInfo;
import com.velvatra.sona.data.entity.RtcConfigData;
import com.velvatra.sona.data.entity.VideolinkData;
import com.velvatra.sona.data.entity.VideolinkSwitchData;
import com.velvatra.sona.plugin.entity.GameInfo;
import com.velvatra.sona.plugin.entity.OnlineUserData;
import com.velvatra.sona.plugin.entity.RewardResponse;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Every path below is resolved against the host this annotation gives.
 */
@Host("https://api.service.example")
public interface SonaApiService  {

    @POST("/sona/create")
    Flowable<ResponseResult<RoomInfo>> createRoom(@Body RequestBody requestBody);

    @POST("/sona/close")
    Flowable<ResponseResult<Boolean>> closeRoom(@Body RequestBody requestBody);

    @POST("/sona/enter")
    Flowable<ResponseResult<RoomInfo>> enterRoom(@Body RequestBody requestBody);

    @POST("/sona/leave")
    Flowable<ResponseResult<Boolean>> leaveRoom(@Body RequestBody requestBody);

    /**
     * Unlike most paths here, this one has no leading slash, so under Retrofit's URL rules it
     * resolves against the base URL's path rather than the host root.
     */
    @GET("sona/rtc/v2/config")
    Flowable<ResponseResult<RtcConfigData>> getRtcConfig(@Query("rtcRoomId") String rtcRoomId);

    @GET("/sona/stream/config/get")
    Flowable<ResponseResult<VideolinkData>> getVideolinkConfig(@Query("roomId") String roomId);

    @POST("/sona/manage/password/update")
    Flowable<ResponseResult<Boolean>> updateRoomPassword(@Body RequestBody requestBody);

    @POST("/sona/msg/send")
    Flowable<ResponseResult<Boolean>> sendMessage(@Body RequestBody requestBody);

    @Multipart
    @POST("/sona/msg/send/attach")
    Flowable<ResponseResult<Boolean>> sendAttachMessage(@Part("key") RequestBody requestBody, @Part MultipartBody.Part file);

    @POST("/sona/stream/generate")
    Flowable<ResponseResult<String>> generateStream(@Body RequestBody requestBody);

    @POST("/sona/manage/admin/set")
    Flowable<ResponseResult<Boolean>> setAdmin(@Body RequestBody requestBody);

    @POST("/sona/manage/admin/cancel")
    Flowable<ResponseResult<Boolean>> cancelAdmin(@Body RequestBody requestBody);

    @POST("/sona/manage/block")
    Flowable<ResponseResult<Boolean>> blockUser(@Body RequestBody requestBody);

    @POST("/sona/manage/block/cancel")
    Flowable<ResponseResult<Boolean>> unblockUser(@Body RequestBody requestBody);

    @POST("/sona/manage/mute")
    Flowable<ResponseResult<Boolean>> muteUser(@Body RequestBody requestBody);

    @POST("/sona/manage/mute/cancel")
    Flowable<ResponseResult<Boolean>> unmuteUser(@Body RequestBody requestBody);

    @POST("/sona/stream/mute")
    Flowable<ResponseResult<Boolean>> muteStreams(@Body RequestBody requestBody);

    @POST("/sona/stream/mute/cancel")
    Flowable<ResponseResult<Boolean>> unmuteStreams(@Body RequestBody requestBody);

    @POST("/sona/stream/pull/specific")
    Flowable<ResponseResult<Boolean>> pullSpecificStreams(@Body RequestBody requestBody);

    @POST("/sona/stream/pull/specific/not")
    Flowable<ResponseResult<Boolean>> pullExcludedStreams(@Body RequestBody requestBody);

    @POST("/sona/manage/kick")
    Flowable<ResponseResult<Boolean>> kickUser(@Body RequestBody requestBody);

    /**
     * Each argument becomes one query value, and Retrofit omits any whose value is null.
     */
    @GET("/sona/room/member/list")
    Flowable<ResponseResult<OnlineUserData>> getOnlineUsers(@Query("roomId") String roomId, @Query("anchor") String anchor, @Query("limit") int limit);

    @GET("/sona/room/member/count")
    Flowable<ResponseResult<Integer>> getMemberCount(@Query("roomId") String roomId);

    @GET("/sona/room/stream/gen/userSig")
    Flowable<ResponseResult<AppInfo>> getAppInfo(@Query("roomId") String roomId);

    /**
     * This path has no leading slash and no sona prefix, so it resolves relative to the base URL's
     * path like the other unslashed paths here.
     */
    @POST("content/v1/unify/getToken")
    Flowable<ResponseResult<CloudStoreToken>> getCloudStoreToken(@Body RequestBody requestBody);

    @POST("/sona/log/report")
    Flowable<ResponseResult<Boolean>> reportLog(@Body RequestBody requestBody);

    @POST("/sona/gift/reward")
    Flowable<ResponseResult<RewardResponse>> sendGiftReward(@Body RequestBody requestBody);

    @GET("/sona/game/info/list")
    Flowable<ResponseResult<List<GameInfo>>> getGameList(@Query("roomId") String roomId);

    @POST("/sona/play/voicelink")
    Flowable<ResponseResult<VoiceLinkStream>> getVoiceLinkStream(@Body RequestBody requestBody);

    @POST("/sona/stream/error/report")
    Flowable<ResponseResult<Boolean>> reportStreamError(@Body RequestBody requestBody);

    @POST("/sona/rtc/report")
    Flowable<ResponseResult<Boolean>> reportRtc(@Body RequestBody requestBody);

    /**
     * The v2 report path also has no leading slash, unlike the v1 report path above it.
     */
    @POST("sona/rtc/v2/report")
    Flowable<ResponseResult<Boolean>> reportRtcV2(@Body RequestBody requestBody);

    /**
     * The payload type is Object, so the caller gets whatever the converter produces, with no
     * typed fields.
     */
    @POST("/sona/stream/push/report")
    Flowable<ResponseResult<Object>> reportStreamPush(@Body RequestBody requestBody);

    @POST("/sona/stream/switch")
    Flowable<ResponseResult<VideolinkSwitchData>> getVideolinkSwitch(@Body RequestBody requestBody);

    /**
     * Like reportStreamPush, this returns an untyped Object payload.
     */
    @POST("/sona/stream/mixed/mv")
    Flowable<ResponseResult<Object>> startMixedStream(@Body RequestBody requestBody);
}
