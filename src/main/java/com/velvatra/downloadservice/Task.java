package com.velvatra.downloadservice;

import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One file download run by DownloadService: it fetches getUrl() into getSaveDir() and reports
 * the saved path with onComplete, or the failure with onError, on the main thread. Tasks of the
 * same url and folder share one download (see CacheTaskDispatcher); higher priority runs first.
 */
public abstract class Task implements Runnable, Comparable<Task> {

    public enum TaskPriority {
        LOW,
        NORMAL,
        HIGH
    }

    public interface DownloadListener {
        void onCompleted(Task task);

        void onFailed(Task task);
    }

    private int taskId;
    private String status = "created";
    private DownloadListener downloadListener;
    private Object response;

    public abstract String getUrl();

    /**
     * The folder the file goes to; the app's cache folder by default.
     */
    public String getSaveDir() {
        return com.velvatra.commonlib.utils.CommonModule.getApplication().getCacheDir().getAbsolutePath();
    }

    /**
     * The file's name in the folder: the last part of the url's path.
     */
    public String getFileName() {
        String name = Uri.parse(getUrl()).getLastPathSegment();
        return TextUtils.isEmpty(name) ? String.valueOf(getUrl().hashCode()) : name;
    }

    public TaskPriority getPriority() {
        return TaskPriority.NORMAL;
    }

    public String getCacheKey() {
        return getSaveDir() + "|" + getUrl();
    }

    public void onComplete(String path) {
        status = "completed";
    }

    public void onError(Exception e) {
        status = "failed";
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * The saved path after a successful run.
     */
    public Object getResponse() {
        return response;
    }

    /**
     * Hands this task the result of the same download run by another task.
     */
    public void deliverResponse(Object response) {
        this.response = response;
        if (response instanceof String) {
            onComplete((String) response);
        } else {
            onError(new IOException("download failed"));
        }
    }

    @Override
    public void run() {
        status = "running";
        File file = new File(getSaveDir(), getFileName());
        try {
            download(file);
            response = file.getAbsolutePath();
            DownloadService.getInstance().mainHandler.post(() -> onComplete(file.getAbsolutePath()));
            if (downloadListener != null) {
                downloadListener.onCompleted(this);
            }
        } catch (final Exception e) {
            file.delete();
            DownloadService.getInstance().mainHandler.post(() -> onError(e));
            if (downloadListener != null) {
                downloadListener.onFailed(this);
            }
        }
    }

    private void download(File file) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("can't create " + dir);
        }
        Request request = new Request.Builder().url(getUrl()).build();
        try (Response res = DownloadService.getInstance().getHttpClient().newCall(request).execute()) {
            ResponseBody body = res.body();
            if (!res.isSuccessful() || body == null) {
                throw new IOException("HTTP " + res.code() + " for " + getUrl());
            }
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    /**
     * Higher priority first, then in the order enqueued.
     */
    @Override
    public int compareTo(Task other) {
        int byPriority = other.getPriority().ordinal() - getPriority().ordinal();
        return byPriority != 0 ? byPriority : taskId - other.taskId;
    }
}
