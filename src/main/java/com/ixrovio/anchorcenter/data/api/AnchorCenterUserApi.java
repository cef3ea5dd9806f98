/*
 * Builds Flowables for anchor-center requests. Every method takes AnchorCenterUserService from
 * ApiServiceManager and calls one service method, with a RequestParam body where one is needed. It
 * maps the response through ResponseFunc to the payload type the Flowable declares, then applies
 * RxSchedulers.applySchedulers(). The class holds no state. Each method brackets its work with
 * AppMethodBeat.i and AppMethodBeat.o using the same number, so a new method or an early return
 * needs a matching o call with that number.
 */
package com.ixrovio.anchorcenter.data.api;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.anchorcenter.data.response.ActivityState;
import com.ixrovio.anchorcenter.data.response.HighLightResponse;
import com.ixrovio.anchorcenter.data.response.LiveManagerInfo;
import com.ixrovio.anchorcenter.data.response.LiveVideoList;
import com.ixrovio.anchorcenter.data.response.PlayNaturalInfo;
import com.mivomex.common.util.RxSchedulers;
import com.elralix.net.ApiServiceManager;
import com.elralix.net.params.RequestParam;
import com.elralix.net.response.ResponseFunc;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class AnchorCenterUserApi {

    /**
     * Calls getExamResult with the fixed argument "1"; nothing comes from the caller.
     */
    public static Flowable<PlayNaturalInfo> getPlayNaturalInfo() {
        AppMethodBeat.i(6592);
        Flowable<PlayNaturalInfo> flowable;
        flowable = ApiServiceManager.getInstance().obtainService(AnchorCenterUserService.class).getExamResult("1").map(new ResponseFunc()).compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(6592);
        return flowable;
    }

    /**
     * Puts maxCursor under "cursor" and pageSize under "size" in the request body for
     * getVideoList.
     */
    public static Flowable<LiveVideoList> getLiveVideoList(String maxCursor, int pageSize) {
        AppMethodBeat.i(6593);
        Flowable<LiveVideoList> flowable = ApiServiceManager.getInstance().obtainService(AnchorCenterUserService.class).getVideoList(RequestParam.paramBuilder()
                .putParam("cursor", maxCursor)
                .putParam("size", pageSize)
                .build().getRequestBody())
                .map(new ResponseFunc()).compose(RxSchedulers.applySchedulers());

        AppMethodBeat.o(6593);
        return flowable;
    }

    /**
     * Posts videoId under "videoId" to deleteVideo, and the mapped payload is typed as Boolean.
     */
    public static Flowable<Boolean> deleteLiveVideo(long videoId) {
        AppMethodBeat.i(6594);
        Flowable<Boolean> flowable = ApiServiceManager.getInstance().obtainService(AnchorCenterUserService.class).deleteVideo(RequestParam.paramBuilder()
                .putParam("videoId", videoId).build().getRequestBody())
                .map(new ResponseFunc()).compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(6594);
        return flowable;
    }

    /**
     * Puts the id list, the schedule id and both times into one body for scheduleVideo, using the
     * values exactly as given. Nothing here checks that the list is non-empty or that startTime
     * comes before endTime.
     */
    public static Flowable<Boolean> updateSchedule(List<Long> videoIds, long scheduleId,
                                                   long startTime, long endTime) {
        AppMethodBeat.i(6595);
        Flowable<Boolean> flowable = ApiServiceManager.getInstance().obtainService(AnchorCenterUserService.class).scheduleVideo(RequestParam.paramBuilder()
                .putParam("videoIds", videoIds)
                .putParam("scheduleId", scheduleId)
                .putParam("startTime", startTime)
                .putParam("endTime", endTime)
                .build().getRequestBody())
                .map(new ResponseFunc()).compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(6595);
        return flowable;
    }

    public static Flowable<ArrayList<LiveManagerInfo>> getLiveManagers() {
        AppMethodBeat.i(6596);
        // The body is built from a builder with no parameters, so getAnchorAdminList receives an
        // empty parameter set rather than no body.
        Flowable<ArrayList<LiveManagerInfo>> flowable = ApiServiceManager.getInstance().obtainService(AnchorCenterUserService.class)
                .getAnchorAdminList(RequestParam.paramBuilder()
                        .build().getRequestBody())
                .map(new ResponseFunc()).compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(6596);
        return flowable;
    }

    /**
     * Sends uid under "uid" to the service's removeAdmin call.
     */
    public static Flowable<Boolean> setUserAdmin(String uid) {
        AppMethodBeat.i(6597);
        Flowable<Boolean> flowable = ApiServiceManager.getInstance().obtainService(AnchorCenterUserService.class).removeAdmin(RequestParam.paramBuilder()
                .putParam("uid", uid).build().getRequestBody())
                .map(new ResponseFunc()).compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(6597);
        return flowable;
    }

    public static Flowable<HighLightResponse> getHighLightInfo() {
        AppMethodBeat.i(6598);
        // getHighlightCapture takes no request body.
        Flowable<HighLightResponse> flowable = ApiServiceManager.getInstance().obtainService(AnchorCenterUserService.class).
                getHighlightCapture().map(new ResponseFunc())
                .compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(6598);
        return flowable;
    }

    /**
     * Posts the flag as "open" and appType as "syncAppType" to captureHighlight. The payload is
     * left as Object.
     */
    public static Flowable<Object> switchSync(boolean open, int appType) {
        AppMethodBeat.i(6599);
        Flowable<Object> flowable = ApiServiceManager.getInstance().obtainService(AnchorCenterUserService.class).captureHighlight(RequestParam.paramBuilder()
                .putParam("open", open).putParam("syncAppType", appType).build().getRequestBody())
                .map(new ResponseFunc()).compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(6599);
        return flowable;
    }

    public static Flowable<ActivityState> getActivityState() {
        AppMethodBeat.i(6600);
        // getActivityEntranceInfo takes no request body.
        Flowable<ActivityState> flowable = ApiServiceManager.getInstance().obtainService(AnchorCenterUserService.class)
                .getActivityEntranceInfo()
                .map(new ResponseFunc()).compose(RxSchedulers.applySchedulers());
        AppMethodBeat.o(6600);
        return flowable;
    }

}
