/*
 * Turns monitoring events into tab-separated text lines, samples them, and uploads them in batches
 * by HTTP POST. Every report variant funnels into enqueueRecord, which builds the line, rolls
 * against the sample rate and appends survivors to pendingRecords. The first queued record
 * schedules uploadTask on the main looper 15 s later, and the fifteenth sends a batch at once.
 * Both paths move the whole queue into an UploadThread on the shared pool, which joins lines with
 * newlines and posts them gzipped through sendRecords. pendingRecords is also the lock guarding
 * the queue between callers and the main thread.
 */
package com.velvatra.monitor;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.accountservice.AccountService;
import com.velvatra.environment.EnvironmentService;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 基础监控类
 */
public abstract class BaseMonitorService implements MonitorService {
    /**
     * Error-code prefix to rate, on the 0..1000 draw scale, shared by every instance; while it is
     * empty the caller's rate is used.
     */
    private static ConcurrentHashMap<String, Integer> sampleRates = new ConcurrentHashMap<String, Integer>();
    public static boolean DEBUG = false;
    final LinkedList<String> pendingRecords = new LinkedList<String>();
    /**
     * Shared by every instance; with an unbounded queue the pool never grows past its 2 core
     * threads, so extra batches wait in line.
     */
    private static Executor uploadExecutor = new ThreadPoolExecutor(2, 3, 30L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * Static and overwritten by each constructor, so the last constructed instance's value goes
     * into every record.
     */
    private static String sessionId = "";
    final Handler handler;
    final int productId;
    /**
     * Bound for random.nextInt, giving draws 0..1000; a record is kept when the draw is at most
     * the rate, so 1000 keeps all and 500 keeps 501 of 1001.
     */
    final int sampleRange = 1001;
    final int envType;
    protected String serverUrl;
    String unionId;

    final Random random = new Random();
    /**
     * While true, records only queue; unpausing schedules nothing by itself, so queued records
     * wait for flush or for the queue to reach 15.
     */
    boolean uploadPaused;

    /**
     * The main-looper Handler means uploadTask always runs on the main thread; envType stores what
     * UtilTools.getVersionCode returns and sessionId what getOsVersion returns.
     */
    public BaseMonitorService(int product, String unionId) {
        handler = new Handler(Looper.getMainLooper());
        productId = product;
        this.unionId = unionId;
        envType = UtilTools.getVersionCode(EnvironmentService.getInstance().getContext());
        sessionId = UtilTools.getOsVersion();
    }


    @Override
    public void report(long ts, String errCode, int category, int subCategory, int level, long extCode, long start, int second) {
        // Rate 100 scales to 1000, so this variant, reportWithNote and reportWithDetail keep every
        // record unless a sampleRates prefix overrides it.
        enqueueRecord(ts, errCode, category, subCategory, level, extCode, start, second, null, null, 100);
    }


    @Override
    public void reportSampled(long ts, String errCode, int category, int subCategory,
                              int level, int extCode, int start, int seconds, String errdesc, int sampleRate) {
        enqueueRecord(ts, errCode, category, subCategory, level, extCode, start, seconds, errdesc, null, sampleRate);
    }

    @Override
    public void reportFull(long ts, String errCode, int category, int subCategory,
                           int level, int extCode, int start, int seconds, String errdesc, String url, int sampleRate) {
        enqueueRecord(ts, errCode, category, subCategory, level, extCode, start, seconds, errdesc, url, sampleRate);
    }

    @Override
    public void reportWithNote(long ts, String errCode, int category, int subCategory,
                               int level, int extCode, int start, int seconds, String errdesc) {
        enqueueRecord(ts, errCode, category, subCategory, level, extCode, start, seconds, errdesc, null, 100);
    }

    /**
     * 拼装一条记录并按采样率加入待上传队列
     *
     * @param timestamp  事件发生的时间，0 表示取当前时间
     * @param errCode    错误代码，写入前做 url 编码
     * @param category   类别，0 表示取当前网络类型
     * @param level      错误等级，-1xx 且无网络时记为 -199
     * @param errDesc    错误描述
     * @param undefined  附加字段
     * @param sampleRate 采样频率(0设置为不发送)
     */
    private void enqueueRecord(long timestamp, String errCode, int category, int subCategory,
                               int level, long extCode, long start, int second,
                               String errDesc, String undefined, int sampleRate) {
        // Field order is fixed: time, category, envType, subCategory, encoded errCode, level,
        // constant 1, extCode, start, second, errDesc, sessionId, extra field; null text fields
        // become empty.
        StringBuilder sb = new StringBuilder();
        sb.append(timestamp == 0 ? System.currentTimeMillis() : timestamp).append('\t');
        sb.append(category == 0 ? NetworkInfoHelper.getNetworkTypeCode(EnvironmentService.getInstance().getContext()) : category).append('\t');
        sb.append(envType).append('\t');
        sb.append(subCategory).append('\t');

        try {
            // URL-encoding turns tabs and newlines in errCode into escapes, so they cannot split
            // fields or lines; a null errCode throws, and the catch appends the text null.
            sb.append(URLEncoder.encode(errCode, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            sb.append(errCode);
        }
        sb.append('\t');

        // Integer division truncates toward zero, so -100 through -199 give -1 (e.g. -150 / 100 =
        // -1) and become -199 when no network is available; -99 gives 0 and -200 gives -2, so both
        // are kept.
        int errno = level / 100 == -1 && !NetworkInfoHelper.isNetworkAvailable(EnvironmentService.getInstance().getContext()) ? -199 : level;
        sb.append(errno).append('\t');
        sb.append("1").append('\t');
        sb.append(extCode).append('\t');
        sb.append(start).append('\t');
        sb.append(second).append('\t');

        sb.append(errDesc == null ? "" : errDesc).append('\t');
        sb.append(sessionId == null ? "" : sessionId).append('\t');
        sb.append(undefined == null ? "" : undefined);
        String record = sb.toString();

        // 检查采样率
        int rate = sampleRate * 10;
        // sampleRate is scaled ×10 onto the draw range, so 30 becomes 300; a matching prefix then
        // replaces that outright, and a mapped 0 drops the record.
        if (!TextUtils.isEmpty(errCode) && !sampleRates.isEmpty()) {
            int r = lookupSampleRate(errCode);
            if (r >= 0) {
                rate = r;
            }
        }
        // A rate of 0 or below always drops; otherwise rate 300 keeps draws 0..300, about 301 in
        // 1001.
        if (rate > 0) {
            if (random.nextInt(sampleRange) > rate) {
                BLog.logDebug("[noupload]" + record);
                return;
            }
        } else {
            BLog.logDebug("[noupload]" + record);
            return;
        }


        // 队列中第一条记录延迟15秒上传，攒够15条时立即上传
        synchronized (pendingRecords) {
            // Size before adding: 0 means this is the first queued record, 14 or more means this
            // is at least the fifteenth.
            int lastIdx = pendingRecords.size();
            pendingRecords.addLast(record);
            if (!uploadPaused) {
                if (lastIdx == 0) {
                    // Removing first keeps at most one delayed upload pending.
                    handler.removeCallbacks(uploadTask);
                    handler.postDelayed(uploadTask, 15000);
                } else if (lastIdx >= 14) {
                    // Copying and clearing inside the lock sends records added during the HTTP
                    // call to a fresh queue; the earlier 15-second task stays posted and later
                    // uploads whatever has accumulated by then.
                    LinkedList<String> batch = new LinkedList<String>();
                    batch.addAll(this.pendingRecords);
                    this.pendingRecords.clear();
                    uploadExecutor.execute(new UploadThread(batch));
                }
            }
        }
    }

    /**
     * Uses the first key, in the map's iteration order, that errCode starts with, so with
     * overlapping prefixes the longest one is not necessarily chosen; with no match it returns -1.
     */
    private int lookupSampleRate(String errCode) {
        int sampleRate = -1;
        String errPattern = "";
        for (Enumeration<String> keys = sampleRates.keys(); keys.hasMoreElements(); ) {
            String p = keys.nextElement();
            if (errCode.startsWith(p)) {
                errPattern = p;
                break;
            }
        }

        if (sampleRates.containsKey(errPattern)) {
            Integer r = sampleRates.get(errPattern);
            if (r != null) {
                sampleRate = r;
            }
        }
        return sampleRate;
    }

    @Override
    public void reportWithDetail(long ts, String errCode, int category, int subCategory,
                                 int level, int extCode, int start, int seconds, String errdesc, String url) {
        enqueueRecord(ts, errCode, category, subCategory, level, extCode, start, seconds, errdesc, url, 100);
    }

    @Override
    public void flush() {
        // Runs uploadTask on the main looper at once in place of any delayed run, and uploads even
        // while uploadPaused is set.
        handler.removeCallbacks(uploadTask);
        handler.post(uploadTask);
    }

    /**
     * Runs on a pool thread. Query parameters are appended straight onto the base URL, so that URL
     * must end with ? as the command batch path does. The result is only logged, and a failed
     * batch is not re-queued.
     */
    private void sendRecords(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }

        HttpURLConnection conn = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            String commonUrl = CatConfig.getCommandBatchUrl();
            StringBuilder str = new StringBuilder(!TextUtils.isEmpty(serverUrl) ? serverUrl : commonUrl);
            str.append('v').append('=').append("5");
            str.append('&').append("unionId").append('=').append(getUnionId());
            str.append('&').append('p').append('=').append(productId);

            BLog.logDebug("basemonitor url :" + str);
            conn = (HttpURLConnection) new URL(str.toString()).openConnection();
            conn.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            out = conn.getOutputStream();
            byte[] zb = UtilTools.gzip(content.getBytes());
            if (zb != null) {
                out.write(zb);
            }

            in = conn.getInputStream();

            // Any 2xx counts as success, e.g. 204 / 100 = 2; a 4xx or 5xx normally makes
            // getInputStream throw first, landing in the catch.
            boolean send_success = (conn.getResponseCode() / 100 == 2);

            if (send_success) {
                BLog.logDebug("BaseMonitor report send success");
            } else {
                BLog.logInfo("Failed to send BaseMonitor report");
            }
        } catch (Exception e) {
            BLog.logInfo("Failed to send BaseMonitor report");
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Fetched lazily and cached once non-empty; an empty token is fetched again on the next
     * upload.
     */
    private String getUnionId() {
        if (!TextUtils.isEmpty(unionId)) {
            return unionId;
        }
        unionId = AccountService.getInstance().getToken();
        return unionId;
    }

    // 暂停时新记录只入队，不触发上传
    public void setUploadPaused(boolean pause) {
        uploadPaused = pause;
    }

    @Override
    public String getFileName(String path) {

        if (TextUtils.isEmpty(path)) {
            return "";
        }

        // Takes the text after the last / before the first ?, up to that ?: a/b/c.png?x=1 gives
        // c.png, and name.js gives name.js.
        int pos = path.indexOf('?');
        if (pos < 0) {
            pos = path.length();
        }
        int p = path.lastIndexOf('/', pos);
        if (p < 0) {
            p = -1;
        }
        return path.substring(p + 1, pos);
    }

    /**
     * Hands the whole queue to the pool, even when it is empty, in which case UploadThread returns
     * at once.
     */
    private final Runnable uploadTask = new Runnable() {
        public void run() {
            AppMethodBeat.i(30725);
            synchronized (pendingRecords) {
                LinkedList<String> batch = new LinkedList<String>();
                batch.addAll(pendingRecords);
                pendingRecords.clear();
                uploadExecutor.execute(new UploadThread(batch));
            }
            AppMethodBeat.o(30725);
        }
    };


    private class UploadThread implements Runnable {
        private LinkedList<String> records;

        public UploadThread(LinkedList<String> records) {
            this.records = records;
        }

        /**
         * Each record gets a trailing newline, so the body holds one record per line.
         */
        public void run() {
            AppMethodBeat.i(30726);
            if (records == null || records.isEmpty()) {
                AppMethodBeat.o(30726);
                return;
            }

            StringBuilder sb = new StringBuilder();
            if (records.size() > 0) {
                for (String s : records) {
                    sb.append(s).append('\n');
                }
            }
            sendRecords(sb.toString());
            AppMethodBeat.o(30726);
        }
    }
}
