/*
 * Adds three headers to each request before passing it on: an access token from ApiServiceManager
 * for the app's package name, a user agent from HeaderConfig, and a Content-Type. addHeader is
 * used, so any existing values with the same names stay alongside the new ones.
 */
package com.velvatra.loganupload;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.ApiServiceManager;
import com.elralix.net.retrofit.HeaderConfig;
import com.velvatra.commonlib.utils.app.AppUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class UploadHeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        AppMethodBeat.i(16617);
        Request original = chain.request();
        // 请求定制：添加请求头
        Map<String, String> maps = new HashMap<>();
        // The token is looked up on every request, so a changed token applies to the next call
        // without rebuilding the client.
        maps.put("X-AccessToken", ApiServiceManager.getInstance().getAccessToken(getAppPackageName()));
        maps.put("X-User-Agent", HeaderConfig.UA);
        maps.put("Content-Type", "application/json");
        Request.Builder requestBuilder = original.newBuilder();
        // HashMap iteration order is unspecified, so the order of the three headers isn't fixed.
        for (Map.Entry<String, String> entry : maps.entrySet()
                ) {
            try {
                // OkHttp's addHeader throws on a null or invalid value. The catch skips only that
                // header, so for example a null token leaves out X-AccessToken while the other two
                // are still added.
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        Request request = requestBuilder.build();
        Response response = chain.proceed(request);
        AppMethodBeat.o(16617);
        return response;
    }

    /**
     * Uses ApiServiceManager's package name, and falls back to AppUtil.getPackageName when it is
     * null or empty.
     */
    protected String getAppPackageName() {
        AppMethodBeat.i(16620);
        String packageName = ApiServiceManager.getInstance().getPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            AppMethodBeat.o(16620);
            return packageName;
        }
        // Returned as is, even if it is empty too.
        String pkg = AppUtil.getPackageName();
        AppMethodBeat.o(16620);
        return pkg;
    }
}
