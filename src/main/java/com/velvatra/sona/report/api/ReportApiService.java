package com.velvatra.sona.report.api;

import com.elralix.net.annotations.Host;
import com.elralix.net.bean.ResponseResult;

import io.reactivex.Flowable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** Sends one sona report (a code and its data) to the room service. */
@Host("https://api.service.example")
public interface ReportApiService {

    @POST("/sona/report")
    Flowable<ResponseResult<Boolean>> report(@Body RequestBody requestBody);
}
