package com.velvatra.abtestservice.net;

import com.elralix.net.annotations.Host;
import com.elralix.net.bean.ResponseResult;
import com.velvatra.abtestservice.constant.APIDomains;

import java.util.List;

import io.reactivex.Flowable;
import retrofit2.http.GET;

/**
 * The A/B tests the server assigns to this user.
 */
@Host(APIDomains.BASE_URL)
public interface AbTestService {
    @GET("config/abtest/list")
    Flowable<ResponseResult<List<AbTestBean>>> getAbTests();
}
