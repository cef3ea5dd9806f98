/*
 * Static entry points for the anchor-center user endpoints, each returning a Flowable built on the
 * UserCenterUserService that ApiServiceManager hands out. Every method follows the same chain. It
 * builds a request body from named parameters with RequestParam, or passes none. It maps the reply
 * through a new ResponseFunc into the declared result type, then applies the shared
 * RxSchedulers.applySchedulers() transformer. Each call obtains the service afresh, and the
 * methods share no state, so they can be called in any order. Each method calls AppMethodBeat.i on
 * entry and AppMethodBeat.o with the same number before returning.
 */
package com.ixrovio.anchorcenter.data.api;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.anchorcenter.data.response.ActivityState;
import com.ixrovio.anchorcenter.data.response.HighLightResponse;
import com.ixrovio.anchorcenter.data.response.LiveManagerInfo;
import com.ixrovio.anchorcenter.data.response.LiveVideoList;
import com.ixrovio.anchorcenter.data.response.MuteInfo;
import com.ixrovio.anchorcenter.data.response.PlayNaturalInfo;
import com.mivomex.common.util.RxSchedulers;
import com.elralix.net.ApiServiceManager;
import com.elralix.net.params.RequestParam;
import com.elralix.net.response.ResponseFunc;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class UserCenterUserApi {

    /**
     * 查询已提交的天赋测验的结果
     */
    public static Flowable<PlayNaturalInfo> getPlayNaturalInfo() {
        AppMethodBeat.i(17520);
        // getExamResult takes a fixed string argument instead of a request body, so the caller
        // supplies nothing.
        Flowable<PlayNaturalInfo> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .getExamResult("1")
                .map(new ResponseFunc<PlayNaturalInfo>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17520);
        return flowable;
    }

    public static Flowable<LiveVideoList> getLiveVideoList(String cursor, int size) {
        AppMethodBeat.i(17522);
        // Cursor and size travel in the body under the keys "cursor" and "size" for cursor-based
        // paging of the live video list.
        Flowable<LiveVideoList> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .getLiveVideoList(RequestParam.paramBuilder()
                        .putParam("cursor", cursor)
                        .putParam("size", size)
                        .build()
                        .getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17522);
        return flowable;
    }

    public static Flowable<Boolean> queryVideoState(long videoId) {
        AppMethodBeat.i(17523);
        // Puts the id under "videoId" and sends it through the service's deleteLiveVideo call,
        // emitting the Boolean that ResponseFunc maps the reply to.
        Flowable<Boolean> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .deleteLiveVideo(RequestParam.paramBuilder()
                        .putParam("videoId", videoId)
                        .build()
                        .getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17523);
        return flowable;
    }

    public static Flowable<Boolean> addVideosToSchedule(List<Long> vids,
                                                        long scheduleId,
                                                        long startTime,
                                                        long endTime) {
        AppMethodBeat.i(17524);
        // All four values share one body; the whole id list goes in as a single "videoIds" value
        // rather than one parameter per id.
        Flowable<Boolean> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .scheduleLiveVideo(RequestParam.paramBuilder()
                        .putParam("videoIds", vids)
                        .putParam("scheduleId", scheduleId)
                        .putParam("startTime", startTime)
                        .putParam("endTime", endTime)
                        .build()
                        .getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17524);
        return flowable;
    }

    /**
     * 查询直播间管理员类表
     */
    public static Flowable<ArrayList<LiveManagerInfo>> getLiveManagers() {
        AppMethodBeat.i(17525);
        // Builds an empty body from a builder with no parameters, because getAnchorAdminList takes
        // a request body even when there is nothing to send.
        Flowable<ArrayList<LiveManagerInfo>> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .getAnchorAdminList(RequestParam.paramBuilder()
                        .build()
                        .getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17525);
        return flowable;
    }

    public static Flowable<MuteInfo> getMuteList(String cursor) {
        AppMethodBeat.i(17527);
        // Only the paging cursor is sent; the reply from getForbiddenWordsList is decoded into
        // MuteInfo.
        Flowable<MuteInfo> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .getForbiddenWordsList(RequestParam.paramBuilder()
                        .putParam("cursor", cursor)
                        .build()
                        .getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17527);
        return flowable;
    }

    public static Flowable<MuteInfo> getMuteListPage(String cursor) {
        AppMethodBeat.i(17528);
        // Same shape as getMuteList, but the cursor goes to getKickList; both decode into
        // MuteInfo, so one model covers both lists.
        Flowable<MuteInfo> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .getKickList(RequestParam.paramBuilder()
                        .putParam("cursor", cursor)
                        .build()
                        .getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17528);
        return flowable;
    }

    /**
     * 删除直播间管理员
     */
    public static Flowable<Boolean> updateUserFlagOne(String uid) {
        AppMethodBeat.i(17529);
        // Sends the uid under "uid" to removeAdmin and emits the Boolean result.
        Flowable<Boolean> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .removeAdmin(RequestParam.paramBuilder()
                        .putParam("uid",uid)
                        .build()
                        .getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17529);
        return flowable;
    }

    /**
     * 取消禁言
     */
    public static Flowable<Boolean> updateUserFlagTwo(String uid) {
        AppMethodBeat.i(17530);
        // Sends the uid under "uid" to cancelKick; the three updateUserFlag methods differ only in
        // which service call receives it.
        Flowable<Boolean> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .cancelKick(RequestParam.paramBuilder()
                        .putParam("uid",uid)
                        .build()
                        .getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17530);
        return flowable;
    }

    /**
     * 取消禁言
     */
    public static Flowable<Boolean> updateUserFlagThree(String uid) {
        AppMethodBeat.i(17532);
        // Sends the uid under "uid" to cancelMute and emits the Boolean result.
        Flowable<Boolean> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .cancelMute(RequestParam.paramBuilder()
                        .putParam("uid",uid)
                        .build()
                        .getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17532);
        return flowable;
    }

    /**
     * 获取高光列表
     */
    public static Flowable<HighLightResponse> getHighLightInfo() {
        AppMethodBeat.i(17535);
        // getHighlightCapture takes no arguments, so no request body is built.
        Flowable<HighLightResponse> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .getHighlightCapture()
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17535);
        return flowable;
    }

    public static Flowable<Object> setSyncOpen(boolean isOpen,int syncAppType) {
        AppMethodBeat.i(17536);
        // open and syncAppType are posted together to submitHighlightCapture; the result is typed
        // as Object, so callers get no specific payload shape, only an emission or an error.
        Flowable<Object> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .submitHighlightCapture(RequestParam.paramBuilder()
                .putParam("open", isOpen)
                .putParam("syncAppType", syncAppType)
                .build()
                .getRequestBody())
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17536);
        return flowable;
    }


    public static Flowable<ActivityState> getActivityState() {
        AppMethodBeat.i(17537);
        // Like getHighLightInfo, a no-argument call whose reply is mapped to ActivityState.
        Flowable<ActivityState> flowable = ApiServiceManager.getInstance().obtainService(UserCenterUserService.class)
                .getActivityEntranceInfo()
                .map(new ResponseFunc<>())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(17537);
        return flowable;
    }

}
