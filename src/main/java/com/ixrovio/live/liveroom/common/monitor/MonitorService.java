/*
 * Buffers monitor reports as JSON strings and uploads them in batches over HTTP. report serializes
 * each map with Gson and appends it to pendingReports; once the list holds batchSize entries, the
 * whole list is copied, cleared and handed to the shared uploadExecutor as an UploadThread. flush
 * instead posts flushRunnable to the main thread, which drains whatever is pending in the same
 * way. Every read or change of pendingReports happens inside synchronized (pendingReports), so
 * report can be called from any thread. UploadThread joins a batch into one {"data": [...]}
 * document, and postReport sends it gzip-compressed as a POST to the configured monitor URL.
 */
package com.ixrovio.live.liveroom.common.monitor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.velvatra.monitor.BLog;
import com.velvatra.monitor.UtilTools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.text.Charsets;

/**
 * 如果记录需要某个service的支持，可以先继承这个类
 */
public abstract class MonitorService implements IMonitorService {

    /**
     * Bound to the main looper, so flushRunnable runs on the main thread whichever thread calls
     * flush.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    final LinkedList<String> pendingReports = new LinkedList<>();
    /**
     * Static, so one pool serves every subclass instance; batches beyond the running threads wait
     * in the unbounded queue.
     */
    private static Executor uploadExecutor = new ThreadPoolExecutor(2, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue());
    /**
     * Drains under the same lock as report into a fresh list, so the upload task owns its batch
     * and later reports go to the emptied list. An empty list is still submitted; UploadThread
     * returns at once for it.
     */
    private final Runnable flushRunnable = () -> {
        AppMethodBeat.i(24180);
        synchronized (pendingReports) {
            LinkedList<String> reports = new LinkedList<>();
            reports.addAll(pendingReports);
            pendingReports.clear();
            uploadExecutor.execute(new UploadThread(reports));
        }
        AppMethodBeat.o(24180);
    };
    private Gson gson = new Gson();
    private int batchSize;


    public MonitorService(int bs) {
        this.batchSize = bs;
    }

    @Override
    public void report(Map<String, ?> report) {
        // 先加到队列里等待上传
        String json = gson.toJson(report);
        synchronized (pendingReports) {

            // The size before the add decides the upload: with batchSize 10 and 9 already pending,
            // beforeSize 9 >= 9, so all 10 go out. A batchSize of 1 or less makes every call
            // upload immediately.
            int beforeSize = pendingReports.size();
            pendingReports.addLast(json);

            // 上传条数够了，就上传凑齐的部分
            if (beforeSize >= (batchSize - 1)) {

                LinkedList<String> reports = new LinkedList<>();
                reports.addAll(pendingReports);
                pendingReports.clear();
                uploadExecutor.execute(new UploadThread(reports));
            }
        }
    }

    @Override
    public void flush() {
        // Removing first keeps at most one flushRunnable queued, so repeated flush calls before
        // the main thread runs it produce a single drain.
        handler.removeCallbacks(flushRunnable);
        handler.post(flushRunnable);
    }

    /**
     * Returns the last path segment of the given url, without its query.
     *
     * @param key url or path
     */
    @Override
    public String getConfigValue(String key) {
        if (key == null || key.length() == 0) return "";
        int q = key.indexOf('?');
        if (q < 0) q = key.length();

        // Example: "a/b/c.json?x=1" gives q = 10 and s = 3, and returns "c.json". Searching
        // backward from q ignores any slash inside the query; with no slash, s is -1 and the whole
        // part before '?' is returned.
        int s = key.lastIndexOf('/', q);
        if (s < 0) s = -1;

        return key.substring(s + 1, q);
    }

    /**
     * Called from UploadThread.run on an uploadExecutor thread. It only logs the outcome: on a
     * non-2xx code or any Throwable the batch is dropped, not re-queued.
     */
    private void postReport(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        HttpURLConnection urlConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {

            StringBuilder url = new StringBuilder(LiveMonitorConfig.INSTANCE.getMonitorUrl());
            BLog.logDebug("basemonitor url :" + url);
            URL postUrl = new URL(url.toString());
            urlConnection = (HttpURLConnection) postUrl.openConnection();
            urlConnection.addRequestProperty("Content-Type", "application/json");
            urlConnection.setReadTimeout(15000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            outputStream = urlConnection.getOutputStream();

            //gzip
            byte[] bytes = com.velvatra.monitor.UtilTools.gzip(jsonString.getBytes(Charsets.UTF_8));
            // When gzip returns null nothing is written, and the POST goes out with an empty body.
            if (bytes != null) {
                outputStream.write(bytes);
            }

            inputStream = urlConnection.getInputStream();
            boolean isSuccess = urlConnection.getResponseCode() / 100 == 2;

            if (isSuccess) {
                BLog.logDebug("BaseMonitor report send success");
            } else {
                BLog.logInfo("Failed to send BaseMonitor report");
            }


        } catch (Throwable t) {
            BLog.logInfo("Failed to send BaseMonitor report");
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private class UploadThread implements Runnable {
        private LinkedList<String> reports;

        public UploadThread(LinkedList<String> reports) {
            this.reports = reports;
        }

        @Override
        public void run() {
            AppMethodBeat.i(24181);
            if (reports == null || reports.isEmpty()) {
                AppMethodBeat.o(24181);
                return;
            }

            StringBuilder sb = new StringBuilder();

            //reports格式转化
            if (reports.size() > 0) {
                for (String str : reports) {
                    sb.append(str).append(',');
                }
            }
            // Each string gets a trailing comma and the last comma is cut off, so ["{a}", "{b}"]
            // becomes {"data": [{a},{b}]}. The empty check above matters, since an empty builder
            // would make sb.length() - 1 equal -1.
            String jsonStr = "{\"data\": [" + sb.substring(0, sb.length() - 1) + "]}";

            postReport(jsonStr);
            AppMethodBeat.o(24181);
        }
    }

}
