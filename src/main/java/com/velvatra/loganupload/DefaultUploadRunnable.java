/*
 * Uploads one log file as a multipart form to an endpoint chosen at construction. It then reports
 * timing and status to monitoring, failures to an error collector, and the result to registered
 * listeners. It extends SendLogRunnable: a(File) does the send and ends by calling a(boolean),
 * which this class overrides to drop all listeners after the parent's handling. The OkHttp client
 * adds auth headers and resends non-2xx responses up to three more times, with 15 s connect, read
 * and write timeouts. Files whose names contain ".copy" are deleted after the attempt.
 */
package com.velvatra.loganupload;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.dianping.logan.SendLogRunnable;
import com.dianping.logan.Util;
import com.elralix.net.helper.RequestHelper;
import com.velvatra.util.log.LogUtil;
import com.velvatra.debugservice.DebugService;
import com.velvatra.demeter.YppDemeter;
import com.velvatra.monitor.MyMonitorService;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class DefaultUploadRunnable extends SendLogRunnable {
    /**
     * Set once in the constructor, checked in this order: JVM property, then dev, then UAT,
     * otherwise production.
     */
    protected String uploadUrl;
    protected OkHttpClient httpClient;
    //多个进度通知
    protected HashSet<UploadProgressListener> progressListeners = new HashSet<>();


    public DefaultUploadRunnable() {
        AppMethodBeat.i(16574);
        // A mock server given to the JVM (the backend stand-in of stubs/ sets it) takes the upload
        // host, as it takes the API hosts (ApiServiceManager).
        String jvmMockUrl = System.getProperty("mock.url");
        if (!TextUtils.isEmpty(jvmMockUrl)) {
            // A value ending in a slash loses that one slash, so the path is appended without a
            // double slash; only a single trailing slash is removed.
            uploadUrl = jvmMockUrl.replaceAll("/$", "") + "/api/log/upload";
        } else if (DebugService.getInstance().isDevEnv()) {
            uploadUrl = new StringBuffer("https://")
                    .append("test-bop.service.example")
                    .append("/api/log/upload")
                    .toString();
        } else if (DebugService.getInstance().isUatEnv()) {
            uploadUrl = new StringBuffer("https://")
                    .append("uat-bop.service.example")
                    .append("/api/log/upload")
                    .toString();
        } else {
            uploadUrl = new StringBuffer("https://")
                    .append("bop.service.example")
                    .append("/api/log/upload")
                    .toString();
        }

        // Interceptors run in the order added. Headers are added first, and RetryInterceptor
        // proceeds with the request that already carries them, so every retry sends the same
        // headers. At most four attempts are made.
        httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(15000, TimeUnit.MILLISECONDS)
                .readTimeout(15000, TimeUnit.MILLISECONDS)
                .writeTimeout(15000, TimeUnit.MILLISECONDS)
                .addInterceptor(new UploadHeaderInterceptor())
                .addInterceptor(new RetryInterceptor(3))
                .build();
        AppMethodBeat.o(16574);
    }

    @Override
    public void a(File file) {
        AppMethodBeat.i(16576);
        boolean success = false;
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The part name is the file name after convertFileName, and the whole file is the body.
        builder.addFormDataPart("logFile", convertFileName(file.getName()), RequestBody.create(MediaType.parse("multipart/form-data"), file));
        // traceId, logDate and remark parts are added only when their values are non-empty.
        // businessId is always sent, and resolveFile is always "true" or "false", taken from c.g.
        if (!TextUtils.isEmpty(c.e)) {
            builder.addFormDataPart("traceId", c.e);
        }
        if (!TextUtils.isEmpty(c.b)) {
            builder.addFormDataPart("logDate", c.b);
        }
        if (!TextUtils.isEmpty(c.f)) {
            builder.addFormDataPart("remark", c.f);
        }
        builder.addFormDataPart("businessId", c.h.key);
        builder.addFormDataPart("resolveFile", c.g ? "true" : "false");
        try {
            Request request = new Request.Builder()
                    .url(uploadUrl)
                    .post(builder.build())
                    .build();
            // The timing wraps execute, so cost includes every retry made inside the call.
            long startTime = System.currentTimeMillis();
            Response response = httpClient.newCall(request).execute();
            String responseStr = RequestHelper.getResponseStr(response);
            int cost = (int) (System.currentTimeMillis() - startTime);
            LogUtil.debug("uploadLogan", "\nurl : " + uploadUrl + "\nrequestParams traceId: " + c.e + " logDate: " + c.b + " businessId: " + c.h.key
                    + "\nresponse: " + responseStr + "\n");
            // A non-2xx status, which remains only after every retry, is reported with the URL,
            // the parameters and the response text.
            if (!response.isSuccessful()) {
                success = false;
                reportError("uploadLogan url: " + uploadUrl + "requestParams traceId: " + c.e + " logDate: " + c.b + " businessId: " + c.h.key + "\n response: " + responseStr);
            } else {
                success = true;
            }

            // Monitoring and listeners get the final HTTP code even on failure; only an
            // IOException skips both.
            reportMonitor(cost, response.code());

            for (UploadProgressListener progressListener : progressListeners) {
                // Listeners run on the thread that executes this method, with a() and b() passed
                // as fileCount and totalFileCount.
                progressListener.onUploadFinished(a(), b(), response.code(), responseStr);
            }

        } catch (IOException e) {
            success = false;
            e.printStackTrace();
            reportError("uploadLogan exception " + e.toString());
        }
        // Reached after both a response and an IOException, in which case success is false.
        a(success);
        // ".copy" files are deleted whether or not the upload succeeded; other files are not
        // deleted here.
        if (file.getName().contains(".copy")) {
            file.delete();
        }
        AppMethodBeat.o(16576);
    }

    private void reportMonitor(int cost, int status) {
        AppMethodBeat.i(16578);
        // Passes the current time, the cost in ms and the final HTTP status; the other arguments
        // are fixed.
        MyMonitorService.getInstance().report(System.currentTimeMillis(), "bop.service", 0, 8, status, 0, 0, cost);
        AppMethodBeat.o(16578);
    }

    private void reportError(String errorMsg) {
        AppMethodBeat.i(16581);
        // Sends errorMsg as content under biz "Bop" and sub-biz "upload".
        YppDemeter.submit(new YppDemeter.Builder("日志回捞上报失败")
                .bizId("Bop")
                .subBizId("upload")
                .content(errorMsg), true);
        AppMethodBeat.o(16581);
    }

    protected String convertFileName(String fileName) {
        AppMethodBeat.i(16582);
        try {
            // split takes a regex, so the dot matches any character. For "12345.copy", split[0] is
            // "12345", which is parsed to 12345 and replaced by Util.a(12345). A non-numeric
            // prefix makes parseLong throw, and the name comes back unchanged.
            String[] split = fileName.split(".copy");
            fileName = fileName.replace(split[0], Util.a(Long.parseLong(split[0])));
        } catch (Exception e) {
        }
        AppMethodBeat.o(16582);
        return fileName;
    }

    @Override
    protected void a(boolean delete) {
        AppMethodBeat.i(16583);
        super.a(delete);
        progressListeners.clear();
        AppMethodBeat.o(16583);
    }

    public void addProgressListener(UploadProgressListener progressListener) {
        AppMethodBeat.i(16585);
        progressListeners.add(progressListener);
        AppMethodBeat.o(16585);
    }

    public void removeProgressListener(UploadProgressListener progressListener) {
        AppMethodBeat.i(16587);
        progressListeners.remove(progressListener);
        AppMethodBeat.o(16587);
    }

    /**
     * Only onUploadFinished is called by this class.
     */
    public interface UploadProgressListener {
        /**
         * uoloadLogan外部监听进度
         *
         * @param currentProgress    当前上传进度
         * @param allProgress        总进度
         * @param totalMonitorLength 被监控日志的总长度
         * @param logSendCount       已上报的日志文件总长度
         */
        @Deprecated
        void onUploadProgress(int currentProgress, int allProgress, long totalMonitorLength, long logSendCount);

        /**
         * 当前文件上传成功
         *
         * @param fileCount      上传过的文件数量
         * @param totalFileCount 总的文件数量
         * @param httpCode       http返回码
         * @param response       服务器返回的内容
         */
        void onUploadFinished(int fileCount, int totalFileCount, int httpCode, String response);
    }
}
