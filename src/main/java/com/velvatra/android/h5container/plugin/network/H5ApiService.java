/*
 * Retrofit interface for GET and POST calls. The full address comes from the @Url argument, the
 * POST body is a map, and extra headers come from an optional @HeaderMap.
 */
package com.velvatra.android.h5container.plugin.network;

import com.elralix.net.annotations.Host;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Url;

@Host("https://api.h5bridge.example")
interface H5ApiService {

    @GET
    Flowable<Object> get(@Url String url);

    @POST
    Flowable<Object> post(@Url String url, @Body Map<String, Object> paramsMap);

    @POST
    Flowable<Object> postWithHeaders(@Url String url, @Body Map<String, Object> paramsMap, @HeaderMap Map<String, String> headerMap);

    @GET
    Flowable<Object> getWithHeaders(@Url String url, @HeaderMap Map<String, String> headerMap);
}
