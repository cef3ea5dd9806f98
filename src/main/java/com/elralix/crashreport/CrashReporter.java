/*
 * Sends one crash report JSON string as a gzip-compressed POST body to
 * CrashReportManager.LiveCrashLogUrl. reportInThread blocks on a new named thread, while
 * reportAsync hands the call to OkHttp's enqueue. Both share one static OkHttpClient and the
 * static reportCallback. On a 2xx response they reparse the original JSON, pass its reason and
 * crashTime to reportCallback, and then notify the caller's ReportInterface.
 */
package com.elralix.crashreport;

import android.text.TextUtils;
import android.util.Log;

import com.dianping.logan.Logan;
import com.elralix.crashcatch.utils.StringUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Uploads crash JSON to CrashReportManager.LiveCrashLogUrl as a gzip-compressed body. A null or empty
 * JSON string is dropped before any work is done.
 */
public class CrashReporter {

    public static final String className = CrashReporter.class.getSimpleName();
    /**
     * Public and mutable, so it is read fresh on every successful upload, from the worker thread
     * or OkHttp's callback thread. It may be null and is checked each time.
     */
    public static CrashReportCallback reportCallback;
    /**
     * One client serves both upload paths, so they share its connection pool and dispatcher.
     */
    private static OkHttpClient httpClient = new OkHttpClient();

    /**
     * Called only after a 2xx response, and by reportInThread only when type is not 3.
     */
    public interface ReportInterface {
        void onReportSuccess();
    }

    /**
     * The caller returns at once; the blocking request runs on the new thread. type only decides
     * whether reportInterface is notified.
     */
    public static void reportInThread(final int type, final String json, final ReportInterface reportInterface) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        Thread mThread = new Thread("send crash report") {
            @Override
            public void run() {
                try {
                    Logan.w("Crash开始上报...", 5);
                    // The body is the gzip output of the whole JSON string, with null passed as
                    // the second argument to gzipCompress.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                            StringUtils.gzipCompress(json, null));

                    Request request = new Request.Builder()
                            .url(CrashReportManager.LiveCrashLogUrl)
                            .header("Accept-Encoding", "gzip")
                            .post(requestBody)
                            .build();

                    // execute() blocks this worker thread until a response arrives. An IOException
                    // goes to the outer catch and is logged as a failure.
                    Response response = httpClient.newCall(request).execute();
                    // Closing releases the connection; afterwards only the status code is read,
                    // and it stays on the Response object.
                    response.close();
                    Log.i(CrashReportManager.TAG, "report=" + json);
                    Log.e(CrashReportManager.TAG, "response=" + response.code());
                    if (response.isSuccessful()) {
                        try {
                            // The sent JSON is parsed again only to read reason and crashTime;
                            // optString gives a default instead of throwing for a missing key. A
                            // parse failure is swallowed, so it cannot turn a successful upload
                            // into a logged failure.
                            JSONObject jsonObject = new JSONObject(json);
                            if (reportCallback != null) {
                                reportCallback.onCrashReported(jsonObject.optString("reason"), jsonObject.optString("crashTime"));
                            }
                        } catch (Exception e) {
                            //ignore
                        }
                        Logan.w("Crash上报成功.", 5);
                        // type 3 is ANR
                        if (type != 3 && reportInterface != null) {
                            // Only non-ANR uploads get here; for type 3 the caller hears nothing
                            // back, even on success.
                            reportInterface.onReportSuccess();
                        }
                    } else {
                        Logan.w("Crash上报失败!!!", 5);
                    }
                } catch (Exception e) {
                    Logan.w("Crash上报失败!!!", 5);
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }


    /**
     * Builds the same request as reportInThread but without a type, so reportInterface is notified
     * on every 2xx response, ANR included. Callbacks run on an OkHttp worker thread.
     */
    public static void reportAsync(final String json, final ReportInterface reportInterface) {
        if (TextUtils.isEmpty(json)) {
            return;
        }

        Logan.w("Crash开始上报...", 5);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"),
                StringUtils.gzipCompress(json, null));

        Request request = new Request.Builder()
                .url(CrashReportManager.LiveCrashLogUrl)
                .header("Accept-Encoding", "gzip")
                .post(requestBody)
                .build();

        // enqueue returns immediately. onFailure covers only transport errors such as timeouts,
        // while an HTTP error status arrives in onResponse.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logan.w("Crash上报失败!!!", 5);
                Log.e(CrashReportManager.TAG, "error=" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logan.w("Crash上报成功.", 5);
                Log.i(CrashReportManager.TAG, "response code=" + response.code());
                response.close();
                // isSuccessful means a 2xx code: a 200 goes on to both callbacks, while a 500
                // stops here with only the log lines above written.
                if (response.isSuccessful()) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        if (reportCallback != null) {
                            reportCallback.onCrashReported(jsonObject.optString("reason"), jsonObject.optString("crashTime"));
                        }
                    } catch (Exception e) {
                        //ignore
                    }

                    if (reportInterface != null) {
                        reportInterface.onReportSuccess();
                    }
                }
            }
        });
    }
}
