/*
 * OkHttp interceptor that sends the same request again while the response is not successful (a
 * status outside 200–299), up to maxRetry extra times. Each failed response is closed before the
 * next attempt, and the last response is returned whatever its status. A maxRetry of 0 or less
 * means no retry. An IOException from proceed is not caught, so it ends the loop and is passed to
 * the caller.
 */
package com.velvatra.logan;

import com.velvatra.util.log.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @FileName: RetryInterceptor
 * @Description: 重试拦截器
 */

public class RetryInterceptor implements Interceptor {
    private static final String TAG = "RetryInterceptor";
    private int maxRetry = 0;

    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        int retryNum = 0;// 假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            LogUtil.debug(TAG,"retryNum == " + retryNum);
            response.close();
            response = chain.proceed(request);

        }
        return response;
    }
}
