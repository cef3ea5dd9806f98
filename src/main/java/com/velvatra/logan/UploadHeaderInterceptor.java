/*
 * OkHttp interceptor that adds three headers to each request and then proceeds with the rebuilt
 * request. The headers are an access token that ApiServiceManager gives for the app's package
 * name, X-User-Agent from HeaderConfig.UA, and Content-Type set to application/json.
 */
package com.velvatra.logan;

import android.text.TextUtils;

import com.elralix.net.ApiServiceManager;
import com.elralix.net.retrofit.HeaderConfig;
import com.velvatra.commonlib.utils.app.AppUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @FileName: UploadHeaderInterceptor
 * @Description: 自定义header参数的拦截器
 */

class UploadHeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //新的请求
        //添加公共参数 （添加header）
        Map<String, String> headers = new HashMap<>();
        // The token is looked up again for every request, so a token that changes between requests
        // is picked up.
        headers.put("X-AccessToken", ApiServiceManager.getInstance().getAccessToken(getAppPackageName()));
        headers.put("X-User-Agent", HeaderConfig.UA);
        headers.put("Content-Type", "application/json");

        Request.Builder newBuild = request.newBuilder();
        // The values come from a HashMap, so the headers are added in no fixed order.
        Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            try {
                // addHeader adds a value rather than replacing one, so a header of the same name
                // already on the request gets a second value. A failed add, such as one with a
                // null token, is printed and skipped, and the other headers are still sent.
                newBuild.addHeader(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return chain.proceed(newBuild.build());
    }

    /**
     * Prefers the package name configured in ApiServiceManager. A null or empty one falls back to
     * AppUtil.getPackageName.
     */
    protected String getAppPackageName() {
        String packageName = ApiServiceManager.getInstance().getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            return packageName;
        }
        return AppUtil.getPackageName();
    }
}
