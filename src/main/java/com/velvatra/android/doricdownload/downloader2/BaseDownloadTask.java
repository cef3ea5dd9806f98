/*
 * Downloads one URL with its own OkHttpClient on whichever thread calls run(). The body is
 * streamed into a "_"-prefixed temp file in savePath, which is renamed to fileName once reading
 * ends. Each outcome is posted to the main thread through Utils.executor: integer progress
 * percentages, 100 at the end, then success with the file path, or an error. cancel() sets a
 * volatile flag that the read loop checks before every chunk.
 */
package com.velvatra.android.doricdownload.downloader2;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.android.doricdownload.downloader.DownloaderCallBack;
import com.velvatra.android.doricdownload.downloader.download.Utils;
import com.velvatra.android.doricdownload.utils.FileUtils;
import com.velvatra.util.base.LogDevUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;

public class BaseDownloadTask implements Runnable {
    private OkHttpClient client;
    private String url;
    private String savePath;
    private String fileName;
    private DownloaderCallBack callback;
    /**
     * volatile so a cancel() call from another thread is seen by the loop in run().
     */
    private volatile Boolean cancelled;

    /**
     * The four fields are assigned together only after every check passes. If any argument is
     * empty or null, all four stay null, so run() stops at its first check without notifying
     * anyone.
     */
    public BaseDownloadTask(String url, String savePath, String fileName, DownloaderCallBack callback) {
        AppMethodBeat.i(32895);
        client = new OkHttpClient.Builder()
                .build();
        cancelled = false;
        if (TextUtils.isEmpty(url)) {
            AppMethodBeat.o(32895);
            return;
        }
        if (TextUtils.isEmpty(savePath)) {
            AppMethodBeat.o(32895);
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            AppMethodBeat.o(32895);
            return;
        }
        if (callback == null) {
            AppMethodBeat.o(32895);
            return;
        }
        this.url = url;
        this.savePath = savePath;
        this.fileName = fileName;
        this.callback = callback;
        AppMethodBeat.o(32895);
    }

    public void cancel() {
        AppMethodBeat.i(32896);
        cancelled = true;
        // cancel() does not wait for run(); the loop notices the flag before its next read, and
        // run() then returns without any callback.
        FileUtils.deleteDir(savePath);
        AppMethodBeat.o(32896);
    }

    @Override
    public void run() {
        AppMethodBeat.i(32898);
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                Utils.executor.execute(this::notifyUrlEmpty);
            }
            AppMethodBeat.o(32898);
            return;
        }
        if (TextUtils.isEmpty(savePath)) {
            if (callback != null) {
                Utils.executor.execute(this::notifySavePathEmpty);
            }
            AppMethodBeat.o(32898);
            return;
        }
        if (TextUtils.isEmpty(fileName)) {
            if (callback != null) {
                Utils.executor.execute(this::notifyFileNameEmpty);
            }
            AppMethodBeat.o(32898);
            return;
        }
        File file = new File(savePath, fileName);
        // For example, fileName "a.zip" is written first as "_a.zip" in the same directory, so the
        // final rename never crosses directories.
        File tempFile = new File(savePath, "_" + fileName);
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            FileUtils.createFile(tempFile);

            Request request = new Request.Builder().url(url).build();
            Response response = client.newCall(request).execute();
            // 获取响应正文
            ResponseBody responseBody = response.body();
            // 先写入临时文件，下载完成后再重命名为目标文件
            if (responseBody == null || response.code() != 200) {
                if (callback != null) {
                    Utils.executor.execute(this::notifyResponseError);
                }
                Util.closeQuietly(responseBody);
                return;
            }
            is = responseBody.byteStream();
            fos = new FileOutputStream(tempFile);
            /*处理进度条所需的参数*/
            int progress = 0;
            int oldProgress = 0;
            /*获取文件总大小，单位是字节*/
            long totalSize = responseBody.contentLength();
            /*这里声明一个缓冲区*/
            byte[] buf = new byte[8 * 1024];
            int len;
            long readSize = 0;

            // cancelled is tested before each read. The loop also ends if read() returns 0,
            // because the test is > 0.
            while ((!cancelled) && ((len = is.read(buf)) > 0)) {
                readSize += len; // 每读一块就累加到已读大小里面
                fos.write(buf, 0, len);
                if (totalSize > 0) {
                    // For example, 4096 of 10000 bytes gives 0.4096 × 100 = 40.96, which truncates
                    // to 40. If contentLength() is not positive, for example -1 when the length is
                    // unknown, progress stays 0 and only notifyComplete reports progress.
                    progress = (int) (((float) readSize / totalSize) * 100f);
                }
                // A progress post happens only when the integer percentage changes, which keeps
                // posts to about 100. finalProgress exists because the lambda needs an effectively
                // final copy.
                if (callback != null && oldProgress != progress) {
                    LogDevUtil.verbose("DoricDownloader", "download file pb is " + progress);
                    int finalProgress = progress;
                    Utils.executor.execute(() -> notifyProgress(finalProgress));
                    oldProgress = progress;
                }
            }
            if (cancelled) {
                return;
            }
            if (callback != null) {
                LogDevUtil.verbose("DoricDownloader", "download file pb is " + progress);
                // Posts run in queue order, so onProgress(100) reaches the callback before
                // onSuccess.
                Utils.executor.execute(this::notifyComplete);
            }
            fos.flush();
            tempFile.renameTo(file);
            if (callback != null) {
                LogDevUtil.verbose("DoricDownloader", "download file success callback");
                Utils.executor.execute(() -> notifySuccess(file));
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogDevUtil.verbose("DoricDownloader", "download file exception");
            FileUtils.deleteFile(tempFile);
            if (callback != null) {
                Utils.executor.execute(() -> notifyError(e));
            }
        } finally {
            Util.closeQuietly(is);
            Util.closeQuietly(fos);
            AppMethodBeat.o(32898);
        }
    }

    /**
     * notifyUrlEmpty, notifySavePathEmpty, notifyFileNameEmpty and notifyResponseError all send
     * the same "network exception" message, so callers cannot tell these cases apart by message.
     */
    private void notifyUrlEmpty() {
        AppMethodBeat.i(32907);
        callback.onError(new Exception("network exception"));
        AppMethodBeat.o(32907);
    }

    private void notifySavePathEmpty() {
        AppMethodBeat.i(32906);
        callback.onError(new Exception("network exception"));
        AppMethodBeat.o(32906);
    }

    private void notifyFileNameEmpty() {
        AppMethodBeat.i(32905);
        callback.onError(new Exception("network exception"));
        AppMethodBeat.o(32905);
    }

    private void notifyResponseError() {
        AppMethodBeat.i(32903);
        callback.onError(new Exception("network exception"));
        AppMethodBeat.o(32903);
    }

    /**
     * Like every notify method, this runs on the main thread because it is only ever posted
     * through Utils.executor.
     */
    private void notifyProgress(int progress) {
        AppMethodBeat.i(32902);
        callback.onProgress(progress);
        AppMethodBeat.o(32902);
    }

    private void notifyComplete() {
        AppMethodBeat.i(32901);
        callback.onProgress(100);
        AppMethodBeat.o(32901);
    }

    private void notifySuccess(File file) {
        AppMethodBeat.i(32900);
        callback.onSuccess(file.getPath());
        AppMethodBeat.o(32900);
    }

    private void notifyError(Exception e) {
        AppMethodBeat.i(32899);
        callback.onError(e);
        AppMethodBeat.o(32899);
    }
}
