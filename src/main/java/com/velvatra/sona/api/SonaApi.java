/*
 * Wraps each endpoint of SonaApiService in a static method that turns plain Java arguments into a
 * request and returns a Flowable of that endpoint's payload. Most methods build the body with
 * RequestParam.paramBuilder, putting each argument under a fixed key, while the GET endpoints take
 * their arguments straight through as query values and sendRawMessage posts a caller-supplied
 * string. Every method then maps the service's ResponseResult through a new ResponseFunc, which by
 * its typing turns ResponseResult<T> into T, and composes the shared RxSchedulers transformer. No
 * state is kept between calls: each one asks ApiServiceManager for the service again, and builds
 * its body as soon as the method runs.
 */
package com.velvatra.sona.api;

import com.elralix.net.ApiServiceManager;
import com.elralix.net.params.RequestParam;
import com.elralix.net.response.ResponseFunc;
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
import com.velvatra.sona.util.RxSchedulers;

import io.reactivex.Flowable;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds only static methods and no fields, so callers need no instance; each method's Flowable
 * type matches the payload type inside the ResponseResult of the SonaApiService method it calls.
 */
public class SonaApi {

    /**
     * The room id goes under the key bizRoomId here and in enterRoom, while most other room calls
     * send it as roomId. The password is passed on unchanged, and the RoomInfo payload is what
     * callers receive.
     */
    public static Flowable<RoomInfo> createRoom(String roomId, String productCode, String password) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).createRoom(
                RequestParam.paramBuilder()
                        .putParam("bizRoomId", roomId)
                        .putParam("productCode",productCode)
                        .putParam("password", password)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Sends only the roomId key; the Boolean payload comes straight from the service response once
     * ResponseFunc has unwrapped it.
     */
    public static Flowable<Boolean> closeRoom(String roomId) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).closeRoom(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * sdkVersion is always sent as 3, whatever the caller passes, and extMap is a raw Map placed
     * as a single nested value beside the other keys.
     */
    public static Flowable<RoomInfo> enterRoom(String roomId, String productCode, String password, Map extMap) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).enterRoom(
                RequestParam.paramBuilder()
                        .putParam("bizRoomId", roomId)
                        .putParam("productCode", productCode)
                        .putParam("password", password)
                        .putParam("extMap", extMap)
                        .putParam("sdkVersion", 3)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Same body shape as closeRoom, a lone roomId key, but posted to the leave endpoint.
     */
    public static Flowable<Boolean> leaveRoom(String roomId) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).leaveRoom(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Both the old and the new password are sent together in one body; the Boolean result is the
     * server's answer, with no comparison of the two values made here.
     */
    public static Flowable<Boolean> updateRoomPassword(String roomId, String oldPassword, String newPassword) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).updateRoomPassword(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("oldPassword", oldPassword)
                        .putParam("newPassword", newPassword)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Five arguments become five keys; messageType is put as an int rather than a string, so the
     * body carries it as a number.
     */
    public static Flowable<Boolean> sendMessage(int messageType, String message, String attach, String mediaInfo, String roomId) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).sendMessage(
                RequestParam.paramBuilder()
                        .putParam("message", message)
                        .putParam("messageType", messageType)
                        .putParam("attach", attach)
                        .putParam("mediaInfo", mediaInfo)
                        .putParam("roomId", roomId)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Posts the given string verbatim as a JSON body to the same service method sendMessage uses,
     * so data replaces the whole body that sendMessage would otherwise build from its keys.
     */
    public static Flowable<Boolean> sendRawMessage(String data) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).sendMessage(
                RequestBody.create(MediaType.parse("application/json; charset=utf-8"), data
                )).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Unlike the other calls, this one sends a multipart request: the parameter body becomes one
     * part and the file another.
     */
    public static Flowable<Boolean> sendAttachMessage(int messageType, String message, String roomId, File file, String mediaType) {
        RequestBody requestBody = RequestParam.paramBuilder()
                .putParam("messageType", messageType)
                .putParam("roomId", roomId)
                .build().getRequestBody();
        // If mediaType cannot be parsed, OkHttp's MediaType.parse returns null and the file part
        // is sent with no content type.
        RequestBody body = RequestBody.create(MediaType.parse(mediaType), file);
        // The form field is named file and carries file.getName(), so the server sees only the
        // last path segment, never the full local path.
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("file", file.getName(), body);

        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).
                sendAttachMessage(requestBody, filePart).map(new ResponseFunc<>())
                .compose(RxSchedulers.getTransformer());
    }

    /**
     * The payload is a plain String taken from the stream-generate response, not an entity type.
     */
    public static Flowable<String> generateStream(String roomId, String productCode) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).generateStream(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("productCode",productCode)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * setAdmin and cancelAdmin send the same two keys and differ only in the endpoint they call.
     */
    public static Flowable<Boolean> setAdmin(String roomId, String targetUid) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).setAdmin(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("targetUid", targetUid)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    public static Flowable<Boolean> cancelAdmin(String roomId, String targetUid) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).cancelAdmin(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("targetUid", targetUid)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * The reason is sent with the block request, and unblockUser sends one in the same way.
     */
    public static Flowable<Boolean> blockUser(String roomId, String targetUid, String reason) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).blockUser(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("targetUid", targetUid)
                        .putParam("reason", reason)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Same keys as blockUser, including reason, but posted to the block-cancel endpoint.
     */
    public static Flowable<Boolean> unblockUser(String roomId, String targetUid, String reason) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).unblockUser(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("targetUid", targetUid)
                        .putParam("reason", reason)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * minute is passed straight into the body with no range check here, so zero or negative values
     * reach the server as given.
     */
    public static Flowable<Boolean> muteUser(String roomId, String targetUid, int minute) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).muteUser(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("targetUid", targetUid)
                        .putParam("minute", minute)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    public static Flowable<Boolean> unmuteUser(String roomId, String targetUid) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).unmuteUser(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("targetUid", targetUid)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * The whole list goes in as one targetUids value; an empty list is still sent as a request
     * rather than skipped.
     */
    public static Flowable<Boolean> muteStreams(String roomId, List<String> targetUids) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).muteStreams(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("targetUids", targetUids)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    public static Flowable<Boolean> unmuteStreams(String roomId, List<String> targetUids) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).unmuteStreams(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("targetUids", targetUids)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * pullSpecificStreams and pullExcludedStreams build identical bodies from targetUids and
     * sourceUids and differ only in their endpoint.
     */
    public static Flowable<Boolean> pullSpecificStreams(String roomId, List<String> targetUids, List<String> sourceUids) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).pullSpecificStreams(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("targetUids", targetUids)
                        .putParam("sourceUids", sourceUids)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    public static Flowable<Boolean> pullExcludedStreams(String roomId, List<String> targetUids, List<String> sourceUids) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).pullExcludedStreams(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("targetUids", targetUids)
                        .putParam("sourceUids", sourceUids)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Same two keys as setAdmin, posted to the kick endpoint.
     */
    public static Flowable<Boolean> kickUser(String roomId, String targetUid) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).kickUser(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("targetUid", targetUid)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Arguments go out as query values, not a body; under Retrofit a null anchor is left out of
     * the URL, while limit, an int, is always sent.
     */
    public static Flowable<OnlineUserData> getOnlineUsers(String roomId, String anchor, int limit) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).getOnlineUsers(
                roomId, anchor, limit
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * A GET with roomId as its only query value; the payload is an Integer.
     */
    public static Flowable<Integer> getMemberCount(String roomId) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).getMemberCount(
                roomId).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * A GET with roomId as a query value; the payload is an AppInfo.
     */
    public static Flowable<AppInfo> getAppInfo(String roomId) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).getAppInfo(
                roomId).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * businessType is fixed to the literal bxIm for every call; only fileType comes from the
     * caller.
     */
    public static Flowable<CloudStoreToken> getCloudStoreToken(int fileType) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).getCloudStoreToken(
                RequestParam.paramBuilder()
                        .putParam("businessType", "bxIm")
                        .putParam("fileType", fileType)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * code is sent as an int and data as a string; nothing is buffered or retried here, so each
     * call is one request.
     */
    public static Flowable<Boolean> reportLog(int code, String data) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).reportLog(
                RequestParam.paramBuilder()
                        .putParam("data", data)
                        .putParam("code", code)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * toUids and rewardAll are both always sent, even when rewardAll is true; the call passes both
     * on as given and does not choose between them.
     */
    public static Flowable<RewardResponse> sendGiftReward(String roomId, String giftId, int giftType, int amount, List<String> toUids, boolean rewardAll, String doubleHitBehaviorKey) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).sendGiftReward(
                RequestParam.paramBuilder()
                        .putParam("roomId", roomId)
                        .putParam("giftId", giftId)
                        .putParam("giftType", giftType)
                        .putParam("amount", amount)
                        .putParam("toUids", toUids)
                        .putParam("rewardAll", rewardAll)
                        .putParam("doubleHitBehaviorKey", doubleHitBehaviorKey)
                        .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * The payload is a List of GameInfo, unwrapped by ResponseFunc like the single-object results.
     */
    public static Flowable<List<GameInfo>> getGameList(String roomId) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).getGameList(roomId)
                .map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Sends roomId in a POST body, whereas getVideolinkConfig sends its roomId as a GET query
     * value.
     */
    public static Flowable<VoiceLinkStream> getVoiceLinkStream(String roomId) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).getVoiceLinkStream(
            RequestParam.paramBuilder()
                    .putParam("roomId", roomId)
                    .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * extraStreamIds and missStreamIds are separate list values, and either may be empty.
     */
    public static Flowable<Boolean> reportStreamError(String roomId, int type, List<String> extraStreamIds, List<String> missStreamIds) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class).reportStreamError(
            RequestParam.paramBuilder()
                    .putParam("roomId", roomId)
                    .putParam("type", type)
                    .putParam("extraStreamIds", extraStreamIds)
                    .putParam("missStreamIds", missStreamIds)
                    .build().getRequestBody()
        ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }
    /**
     * Arguments are matched to keys by name, not by position: bizId comes first in the signature
     * but is put second. Because bizId, productCode, reason, bid and bizType are all Strings,
     * swapping them at a call site would compile silently.
     */
    public static Flowable<Boolean> reportRtc(String bizId, String productCode, int state, String reason, String bid, String bizType) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class)
                .reportRtc(
                        RequestParam.paramBuilder()
                                .putParam("productCode", productCode)
                                .putParam("bizId", bizId)
                                .putParam("state", state)
                                .putParam("reason", reason)
                                .putParam("bid", bid)
                                .putParam("bizType", bizType)
                                .build().getRequestBody()

                ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Reports to a separate v2 endpoint and identifies the room by rtcRoomId and rtcCrossRoomId
     * instead of bizId and productCode.
     */
    public static Flowable<Boolean> reportRtcV2(String rtcCrossRoomId, String rtcRoomId, int state, String reason) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class)
                .reportRtcV2(
                        RequestParam.paramBuilder()
                                .putParam("rtcCrossRoomId", rtcCrossRoomId)
                                .putParam("rtcRoomId", rtcRoomId)
                                .putParam("state", state)
                                .putParam("reason", reason)
                                .build().getRequestBody()

                ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * rtcRoomId goes out as a query value; the payload is RtcConfigData.
     */
    public static Flowable<RtcConfigData> getRtcConfig(String rtcRoomId) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class)
                .getRtcConfig(rtcRoomId).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * roomId goes out as a query value; the payload is VideolinkData.
     */
    public static Flowable<VideolinkData> getVideolinkConfig(String roomId) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class)
                .getVideolinkConfig(roomId).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * success is sent as a String, not a boolean, so its exact text reaches the server. The
     * payload is a bare Object.
     */
    public static Flowable<Object> reportStreamPush(String streamId, String success, String msg) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class)
                .reportStreamPush(
                        RequestParam.paramBuilder()
                                .putParam("streamId", streamId)
                                .putParam("success", success)
                                .putParam("msg", msg)
                                .build().getRequestBody()
                ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * Despite the get prefix, this posts streamId in a body rather than using a query.
     */
    public static Flowable<VideolinkSwitchData> getVideolinkSwitch(String streamId) {
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class)
                .getVideolinkSwitch(
                        RequestParam.paramBuilder()
                                .putParam("streamId", streamId)
                                .build().getRequestBody()
                ).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }

    /**
     * The builder is held in a local and built only when passed to the service; width and height
     * are sent as ints exactly as given.
     */
    public static Flowable<Object> startMixedStream(String roomId, int mixStatus, int width, int height) {
        RequestParam.Builder builder = RequestParam.paramBuilder()
                .putParam("roomId", roomId)
                .putParam("mixStatus", mixStatus)
                .putParam("width", width)
                .putParam("height", height);
        return ApiServiceManager.getInstance().obtainService(SonaApiService.class)
                .startMixedStream(builder.build().getRequestBody()).map(new ResponseFunc<>()).compose(RxSchedulers.getTransformer());
    }
}
