/*
 * Sends a report code and a data string through a service obtained from ApiServiceManager and
 * returns the call as a Flowable.
 */
package com.velvatra.sona.report.api;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.ApiServiceManager;
import com.elralix.net.bean.ResponseResult;
import com.elralix.net.params.RequestParam;

import io.reactivex.Flowable;

public class ReportApi {

    /**
     * The code and data go into the request body as params named code and data. The shared
     * transformer subscribes on the io scheduler and delivers results on the Android main thread.
     */
    public static Flowable<ResponseResult<Boolean>> sendReport(
            int code,
            String data
    ) {
        AppMethodBeat.i(3966);
        Flowable<ResponseResult<Boolean>> flowable = ApiServiceManager.getInstance()
                .obtainService(ReportApiService.class)
                .report(RequestParam.paramBuilder()
                        .putParam("data", data)
                        .putParam("code", code)
                        .build().getRequestBody())
                .compose(RxSchedulers.<ResponseResult<Boolean>>getTransformer());
        AppMethodBeat.o(3966);
        return flowable;
    }
}
