/*
 * Retrofit interface for the token endpoint. It sends a POST with a prebuilt request body and
 * returns the wrapped result as a Flowable; the base URL comes from the @Host value.
 */
package com.velvatra.logan.qiniu;

import com.elralix.net.annotations.Host;
import com.elralix.net.bean.ResponseResult;
import com.velvatra.logan.model.UnifyTokenMo;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

@Host(APICacheConstants.API_HOST)
public interface QiNiuService {
    /**
     * 获取七牛token
     */
    @POST("/content/v1/unify/getToken")
    Flowable<ResponseResult<UnifyTokenMo>> getToken(@Body RequestBody params);

}
