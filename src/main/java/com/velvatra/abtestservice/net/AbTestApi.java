/*
 * Builds the Flowable that fetches the A/B test list by passing AbTestService::getAbTests to
 * AsyncApiRequester. AbTestManager.fetchAbTests subscribes to it.
 */
package com.velvatra.abtestservice.net;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.bean.ResponseResult;
import com.elralix.net.util.AsyncApiRequester;

import io.reactivex.Flowable;

import java.util.List;

public class AbTestApi {
    public static Flowable<ResponseResult<List<AbTestBean>>> requestAbTests(){
        AppMethodBeat.i(15401);
        Flowable<ResponseResult<List<AbTestBean>>> listFlowable = AsyncApiRequester.asyncRequest(AbTestService.class, false, AbTestService::getAbTests);
        AppMethodBeat.o(15401);
        return listFlowable;
    }
}
