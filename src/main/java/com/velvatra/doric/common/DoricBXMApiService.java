/*
 * Retrofit calls whose url is given per call and resolved against the @Host base. There is a GET,
 * and a POST that carries a prepared body; both return the undecoded ResponseBody.
 */
package com.velvatra.doric.common;

import com.elralix.net.annotations.Host;

import io.reactivex.Flowable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

@Host("https://api.app.example")
public interface DoricBXMApiService {
    @GET
    Flowable<ResponseBody> getUrl(
            @Url String url);

    @POST
    Flowable<ResponseBody> postUrl(
            @Url String url,
            @Body RequestBody body);
}
