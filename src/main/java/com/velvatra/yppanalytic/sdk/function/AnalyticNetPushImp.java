/*
 * Uploads cached analytics records in one batch. pushRecords checks that the SDK is ready and the
 * network is up, then takes and deletes the cached rows older than a time bound. It stamps each
 * row with the current network type, serialises the rows as JSON under the key "bps", encodes the
 * text through AnalyticTools and posts it. getBaseUrl picks the collector host, and createRequest
 * may redirect the post to a debug mock server. Each request's outcome, an HTTP code or -1 on
 * error, goes to the monitor service with its duration; a single lazily built instance holds the
 * Gson serialiser.
 */
package com.velvatra.yppanalytic.sdk.function;

import android.net.Uri;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.dianping.logan.Logan;
import com.google.gson.Gson;
import com.velvatra.debugservice.DebugService;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.monitor.MyMonitorService;
import com.velvatra.yppanalytic.sdk.bean.AnalyticBean;
import com.velvatra.yppanalytic.sdk.cache.room.AnalyticDataBaseHelper;
import com.velvatra.yppanalytic.sdk.http.AnalyticHttp;
import com.velvatra.yppanalytic.sdk.http.builder.PostBytesBuilder;
import com.velvatra.yppanalytic.sdk.http.callback.ResponseCallback;
import com.velvatra.yppanalytic.sdk.utils.AnalyticLogUtils;
import com.velvatra.yppanalytic.sdk.utils.AnalyticTools;
import com.velvatra.yppanalytic.sdk.utils.Constant;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AnalyticNetPushImp {

    private final String logTag = "YppCustomAnalytic";

    // 创建GSON对象
    private Gson gson;

    private AnalyticNetPushImp() {
        AppMethodBeat.i(32721);
        gson = new Gson();
        AppMethodBeat.o(32721);
    }

    /**
     * The holder class is initialised on first use of getInstance, and the JVM runs its static
     * block once even under concurrent calls.
     */
    private static class SingletonHolder {
        private final static AnalyticNetPushImp instance;

        static {
            AppMethodBeat.i(32720);
            instance = new AnalyticNetPushImp();
            AppMethodBeat.o(32720);
        }
    }

    public static AnalyticNetPushImp getInstance() {
        AppMethodBeat.i(32723);
        AnalyticNetPushImp analyticDataBaseHelper = AnalyticNetPushImp.SingletonHolder.instance;
        AppMethodBeat.o(32723);
        return analyticDataBaseHelper;
    }

    /**
     * 开始上报消息
     */
    public synchronized void pushRecords() {
        // Holding the instance lock means two callers cannot read and delete the same cached rows
        // at the same time.
        AppMethodBeat.i(32724);
        if (!YppAnalyticManager.initialized) {
            AnalyticLogUtils.logDebug(logTag, "AnalyticNetPushImp application is not init");
            AppMethodBeat.o(32724);
            return;
        }
        // This second readiness flag is cleared together with initialized by
        // YppAnalyticManager.init; either one unset stops the push.
        if (Constant.notInitialized) {
            AnalyticLogUtils.logDebug(logTag, "AnalyticNetPushImp yppAnalytic has been initialized");
            AppMethodBeat.o(32724);
            return;
        }
        if (!AnalyticTools.isNetworkAvailable()) {
            AnalyticLogUtils.logDebug(logTag, "AnalyticNetPushImp pushEntitys  网络不可用");
            AppMethodBeat.o(32724);
            return;
        }
        // 根据时间戳获取缓存的消息
        // One timestamp bounds both the query and the delete (createTime < bound): the next
        // millisecond, so that a record saved in this one (the immediate save just before this push)
        // goes with it; rows saved later stay cached for the next push.
        long currentTime = System.currentTimeMillis() + 1;
        List<AnalyticBean> analyticBeans = AnalyticDataBaseHelper.queryBefore(currentTime);
        // Rows are deleted right after being read and before the upload, so the request's outcome
        // does not return them to the cache.
        int analyticDeleteCounts = AnalyticDataBaseHelper.deleteBefore(currentTime);
        AnalyticLogUtils.logVerbose(logTag, "AnalyticDeleteCounts " + analyticDeleteCounts);

        // With an empty cache nothing is sent and no monitor report is made.
        if (analyticBeans == null || analyticBeans.size() == 0) {
            AnalyticLogUtils.logDebug(logTag, "AnalyticNetPushImp pushEntitys  analyticBeans == null || size == 0");
            AppMethodBeat.o(32724);
            return;
        }
        // The type is stamped at send time, so every record in a batch carries the same value
        // whenever it was saved.
        setNetworkType(analyticBeans);
        AnalyticLogUtils.logVerbose(logTag, "AnalyticNetPushImp pushEntitys size == " + analyticBeans.size());
        // If encoding fails, the IOException is printed and the request still goes out with this
        // empty body.
        byte[] jsonBytes = new byte[0];
        try {
            Map<String, List<AnalyticBean>> contents = new HashMap<>();
            // The payload has the shape {"bps":[record, ...]}.
            contents.put("bps", analyticBeans);

            String json = gson.toJson(contents);
            // Writes the batch JSON to the Logan log with type 4.
            Logan.w(json, 4);
            jsonBytes = AnalyticTools.encodeToBytes(json);
        } catch (IOException e) {
            e.printStackTrace();
        }

        String url = getBaseUrl() + "/burying-point/collect";
        AnalyticLogUtils.logVerbose(logTag, " httpUrl " + url);
        // 上报
        final long requestStart = System.currentTimeMillis();
        // requestStart is taken before the builder chain, so the reported duration covers building
        // and sending.
        createRequest(url)
                .mediaType(MediaType.parse("text/plain; charset=utf-8"))
                .bytes(jsonBytes).build().execute(new ResponseCallback<Response>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                AppMethodBeat.i(32713);
                AnalyticLogUtils.logVerbose(logTag, "AnalyticNetPushImp network " + url + " == onError" + e.toString());
                // -1 marks a transport failure in the monitor report, distinct from any HTTP
                // status.
                reportPushResult(-1, requestStart);
                AppMethodBeat.o(32713);
            }

            @Override
            public void onResponse(Response response, int id) {
                AppMethodBeat.i(32717);
                handleResponse(response, id);
                AppMethodBeat.o(32717);
            }

            public void handleResponse(Response response, int id) {
                AppMethodBeat.i(32715);
                try {
                    // A null response produces no monitor report.
                    if (response != null) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            // body.string() reads the whole body only for this log line; an
                            // IOException from it skips reportPushResult for this response.
                            AnalyticLogUtils.logVerbose(logTag, "AnalyticNetPushImp network " + url + " == onSuccess" + body.string());
                        }
                        reportPushResult(response.code(), requestStart);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                AppMethodBeat.o(32715);
            }
        });
        AppMethodBeat.o(32724);
    }

    private void setNetworkType(List<AnalyticBean> analyticBeans) {
        AppMethodBeat.i(32725);
        String networkType = AnalyticTools.getNetworkType();
        for (AnalyticBean analyticBean : analyticBeans) {
            analyticBean.setNetwork_type(networkType);
        }
        AppMethodBeat.o(32725);
    }

    private void reportPushResult(int resultCode, long requestStart) {
        AppMethodBeat.i(32726);
        long requestEnd = System.currentTimeMillis();
        // The duration in milliseconds is cast to int, and the first argument is a fresh timestamp
        // taken just after requestEnd.
        MyMonitorService.getInstance().report(System.currentTimeMillis(), "burying-point/collect", 0, 8, resultCode, 0L, 0L, (int) (requestEnd - requestStart));

        AppMethodBeat.o(32726);
    }

    private String getBaseUrl() {
        AppMethodBeat.i(32728);
        // A mock server given to the JVM (the backend stand-in of stubs/ sets it) takes the
        // collector host, as it takes the API hosts (ApiServiceManager).
        String jvmMockUrl = System.getProperty("mock.url");
        if (!TextUtils.isEmpty(jvmMockUrl)) {
            AppMethodBeat.o(32728);
            return jvmMockUrl.endsWith("/") ? jvmMockUrl.substring(0, jvmMockUrl.length() - 1) : jvmMockUrl;
        }
        boolean logEnabled = EnvironmentService.getInstance().isLogEnabled();
        String baseUrl = "https://bps.collector.example";
        // The test host is chosen only when logging is enabled and the debug service reports a
        // non-production environment; every other case returns the production host.
        if (logEnabled) {
            baseUrl = !DebugService.getInstance().isProEnv() ? "https://test-bps.collector.example" : baseUrl;
            AppMethodBeat.o(32728);
            return baseUrl;
        }
        AppMethodBeat.o(32728);
        return "https://bps.collector.example";
    }

    private PostBytesBuilder createRequest(String url) {
        AppMethodBeat.i(32731);
        if (EnvironmentService.getInstance().isLogEnabled()) {
            String mock = DebugService.getInstance().getMockUrl();
            boolean status = DebugService.getInstance().isMockEnabled();
            // The redirect happens only when logging is enabled, mocking is switched on and a mock
            // URL is set; otherwise url is used unchanged.
            if (!TextUtils.isEmpty(mock) && status) {
                Uri mockUrl = Uri.parse(mock);
                String uid = mockUrl.getQueryParameter("uid");
                Uri requestUrl = Uri.parse(url);
                int port = requestUrl.getPort();
                String portStr = "";
                if (port > 0) {
                    portStr = portStr + ":" + port;
                }

                // A missing uid query parameter is sent as "0".
                uid = TextUtils.isEmpty(uid) ? "0" : uid;

                // Only the scheme, host and port of the mock URL are kept, and its path and query
                // are dropped. HttpUrl accepts only http or https and throws otherwise. With an
                // empty path, toString() ends in "/", so the suffix is appended without a leading
                // slash.
                HttpUrl.Builder httpBuilder = new HttpUrl.Builder().scheme(mockUrl.getScheme()).host(mockUrl.getHost());
                if (mockUrl.getPort() > 0) {
                    httpBuilder = httpBuilder.port(mockUrl.getPort());
                }
                if ("https".equals(mockUrl.getScheme())) {
                    PostBytesBuilder httpsBuilder = AnalyticHttp.postBytes().url(httpBuilder.build().toString() + "burying-point/collect")
                            .addHeader("Mock-Uid", uid)
                            .addHeader("Mock-Host", requestUrl.getScheme() + "://" + requestUrl.getHost() + portStr);
                    AppMethodBeat.o(32731);
                    return httpsBuilder;
                } else {
                    PostBytesBuilder httpBuilderResult = AnalyticHttp.postBytes().url(httpBuilder.build().toString() + "burying-point/collect")
                            .addHeader("Host", requestUrl.getScheme() + "://" + requestUrl.getHost() + portStr)
                            .addHeader("Mock-Uid", uid)
                            .addHeader("Mock-Host", requestUrl.getScheme() + "://" + requestUrl.getHost() + portStr);
                    AppMethodBeat.o(32731);
                    return httpBuilderResult;
                }
            }
        }
        PostBytesBuilder postBytesBuilder = AnalyticHttp.postBytes().url(url);
        AppMethodBeat.o(32731);
        return postBytesBuilder;
    }
}
