/*
 * Buffers monitoring reports as JSON strings and uploads them in batches over HTTP POST. report
 * serializes each map into pendingMessages and, once a batch is full, hands a copy of the list to
 * a shared background pool. flush posts a task to the main thread that does the same for whatever
 * is pending. Both paths lock on pendingMessages, and each UploadThread joins its strings into one
 * {"data": [...]} body for sendToServer. parseUrlName is a separate helper that returns the last
 * path segment of a URL.
 */
package com.ixrovio.streaming.common.utils.monitor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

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

public abstract class MonitorService implements IMonitorService {
    /**
     * Static, so every instance shares this pool; with an unbounded queue the pool never grows
     * past its two core threads, and extra uploads wait in the queue.
     */
    private static Executor uploadExecutor = new ThreadPoolExecutor(2, 3, 30, TimeUnit.SECONDS, new LinkedBlockingQueue());
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final LinkedList<String> pendingMessages = new LinkedList<>();

    private int batchSize;
    private Gson gson = new Gson();

    private class UploadThread implements Runnable {
        private LinkedList<String> messages;

        public UploadThread(LinkedList<String> messages) {
            this.messages = messages;
        }

        @Override
        public void run() {
            AppMethodBeat.i(24586);
            // Returning here keeps an empty batch from reaching the substring below, where a
            // zero-length builder would make the end index -1; a flush with nothing pending lands
            // here.
            if (messages == null || messages.isEmpty()) {
                AppMethodBeat.o(24586);
                return;
            }

            StringBuilder sb = new StringBuilder();
            if (messages.size() > 0) {
                Log.d("LiveMonitor", "用于发送的数据个数：" + messages.size());
                for (String json : messages) {
                    sb.append(json).append(',');
                }
            }

            // The local name aside, this is the request body; the substring drops the trailing
            // comma, so ["{a}","{b}"] becomes {"data": [{a},{b}]}.
            String url = "{\"data\": [" + sb.substring(0, sb.length() - 1) + "]}";
            sendToServer(url);
            AppMethodBeat.o(24586);
        }
    }

    public MonitorService(int batchSize) {
        this.batchSize = batchSize;
    }

    @Override
    public void report(Map<String, ?> object) {
        String json = gson.toJson(object);
        Log.d("LiveMonitor", "params:" + json);
        synchronized (pendingMessages) {
            // size is taken before the add, so the check below compares the count excluding the
            // new message.
            int size = pendingMessages.size();
            pendingMessages.addLast(json);
            Log.d("LiveMonitor", "用于发送的数据个数：n->" + size + ",count->" + batchSize);
            // With batchSize 5, the fifth report sees size 4, and all five messages are sent; a
            // batchSize of 1 or less sends on every report.
            if (size >= batchSize - 1) {
                LinkedList<String> temp = new LinkedList<>();
                // The upload gets its own copy, so later reports can keep adding to
                // pendingMessages while the thread reads its batch.
                temp.addAll(pendingMessages);
                pendingMessages.clear();
                uploadExecutor.execute(new UploadThread(temp));
            }
        }
    }

    /**
     * Runs on the main looper and sends whatever is pending regardless of batch size, under the
     * same lock as report.
     */
    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            AppMethodBeat.i(22638);
            synchronized (pendingMessages) {
                LinkedList<String> temp = new LinkedList<>();
                temp.addAll(pendingMessages);
                pendingMessages.clear();
                uploadExecutor.execute(new UploadThread(temp));
            }
            AppMethodBeat.o(22638);
        }
    };

    @Override
    public void flush() {
        // Removing before posting collapses repeated flush calls made before the main thread runs
        // into a single pending task.
        mainHandler.removeCallbacks(flushTask);
        mainHandler.post(flushTask);
    }

    @Override
    public String parseUrlName(String url) {
        if (url == null || url.length() == 0) {
            return "";
        }
        int limit, base = -1;
        int lastSlash = -1;
        limit = url.indexOf('?');
        if (limit < 0) {
            limit = url.length();
        }
        lastSlash = url.lastIndexOf('/', limit);
        if (lastSlash < 0) {
            lastSlash = base;
        }
        return url.substring(lastSlash + 1, limit);
    }

    private void sendToServer(String mPostData) {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection conn = null;
        try {
            // The early return still runs the finally block, where every resource is still null.
            if (TextUtils.isEmpty(mPostData)) {
                return;
            }
            Log.d("LiveMonitor", "用于发送的数据：" + mPostData);
            String mUrl = LiveMonitorConfig.a.a();
            StringBuilder url = new StringBuilder(mUrl);
            BLog.a("basemonitor url :" + url);
            conn = (HttpURLConnection) new URL(url.toString()).openConnection();
            conn.addRequestProperty("Content-Type", "application/json");
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            outputStream = conn.getOutputStream();
            byte[] input = mPostData.getBytes(Charsets.a);
            // The bytes go through UtilTools.b before writing; if it returns null, the body is
            // left empty but the request is still completed.
            input = UtilTools.b(input);
            if (input != null) {
                outputStream.write(input);
            }
            // For a 4xx or 5xx status HttpURLConnection throws here, so those failures are logged
            // by the catch block rather than the else branch.
            inputStream = conn.getInputStream();
            boolean success = (conn.getResponseCode() / 100 == 2);
            if (success) {
                BLog.a("BaseMonitor report send success");
            } else {
                BLog.b("Failed to send BaseMonitor report");
            }
        } catch (Exception e) {
            BLog.b("Failed to send BaseMonitor report");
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
            // Streams are closed before disconnecting; each close has its own try so one failure
            // does not skip the rest.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
