/*
 * Retrofit interface for the component endpoints. Each method POSTs its request object as the body
 * and returns a Flowable of the wrapped ResponseResult.
 */
package com.velvatra.android.doricdownload.repository;

import com.elralix.net.annotations.Host;
import com.elralix.net.bean.ResponseResult;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

@Host("https://api.app.example")
public interface DoricService {

    @POST("/parthenon/component/load")
    Flowable<ResponseResult<ComponentDTO>> load(@Body ComponentRequest request);

    @POST("/parthenon/monitor/status/report")
    Flowable<ResponseResult<Void>> reportStatus(@Body ReportRequest request);

    /**
     * The batch load returns one result wrapper holding a list, not one response per key.
     */
    @POST("/parthenon/component/loadBatch")
    Flowable<ResponseResult<List<ComponentDTO>>> loadBatch(@Body BatchComponentRequest request);
}
