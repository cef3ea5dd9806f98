/*
 * Builds the access check through ApiServiceManager from the nested Retrofit interface, then
 * reduces the wrapped reply to a plain Boolean stream.
 */
package com.velvatra.debug.online.repository;

import com.elralix.net.ApiServiceManager;
import com.elralix.net.annotations.Host;
import com.elralix.net.bean.ResponseResult;
import com.elralix.net.response.ResponseFunc;
import com.velvatra.util.base.rx.RxSchedulers;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/** Asks the server whether the signed-in account may open the debug tools. */
public class DebugApi {

    @Host("https://api.app.example")
    public interface DebugApiService {
        @GET("/debug/access/check")
        Flowable<ResponseResult<Boolean>> checkDebugAccess();
    }

    public static Flowable<Boolean> checkDebugAccess() {
        // ResponseFunc maps the ResponseResult<Boolean> to its Boolean, and the shared
        // RxSchedulers transformer sets the threads the result arrives on.
        return ApiServiceManager.getInstance().obtainService(DebugApiService.class)
                .checkDebugAccess()
                .map(new ResponseFunc<Boolean>())
                .compose(RxSchedulers.getFlowableTransformer());
    }
}
