/*
 * OkHttp interceptor that resends the same request with no delay while the response is not 2xx, up
 * to maxRetry extra times. It returns the last response whatever its status. An IOException from
 * proceed is not retried and passes to the caller.
 */
package com.velvatra.loganupload;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.util.log.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    private static final String TAG = "RetryInterceptor";

    // 最大重试次数
    private int maxRetry;

    /**
     * A value of 0 or less means only the first attempt is made.
     */
    public RetryInterceptor(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(16611);
        Request request = chain.request();
        Response response = chain.proceed(request);
        // 假如设置为3次重试的话，则最大可能请求4次（默认1次+3次重试）
        int retryNum = 0;

        while (!response.isSuccessful() && retryNum < maxRetry) {
            retryNum++;
            // retry the request
            LogUtil.debug(TAG, "retryNum == " + retryNum);
            // Each discarded response is closed before the next attempt so that its body and
            // connection are released.
            response.close();
            response = chain.proceed(request);
        }
        AppMethodBeat.o(16611);
        return response;
    }
}
