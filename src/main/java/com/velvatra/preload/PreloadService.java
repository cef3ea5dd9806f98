/*
 * Downloads files for PreloadTask objects on one background thread and keeps them on disk. submit
 * queues a task, and load then does one of two things. It reports an existing file at once, or it
 * streams the url into a temporary file beside the target, renames that file into place and calls
 * the task's success callback. Progress is reported for each chunk, and any failure goes to
 * onLoadError. Task callbacks and plain runnables all run on the same worker thread, in the order
 * they were submitted.
 */
package com.velvatra.preload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Fetches preload tasks one after another on its own thread, so a cleanup runnable submitted after
 * a group of tasks runs once they are done.
 */
public class PreloadService {

    /**
     * A single worker thread runs tasks one at a time in submission order, which a trailing
     * cleanup runnable relies on.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final OkHttpClient client = new OkHttpClient();

    private static class Inner {
        /**
         * The holder class creates the shared instance once, on the first getInstance call,
         * through the JVM's class initialization.
         */
        private static final PreloadService instance = new PreloadService();
    }

    public static PreloadService getInstance() {
        return Inner.instance;
    }

    public void submit(Runnable runnable) {
        executor.execute(runnable);
    }

    public void submit(final PreloadTask task) {
        executor.execute(() -> load(task));
    }

    private void load(PreloadTask task) {
        File file = new File(task.getFilePath());
        // A non-empty file at the target path counts as loaded unless the task forces a reload. An
        // empty file is fetched again.
        if (!task.isForceLoad() && file.isFile() && file.length() > 0) {
            task.onLoadSuccess(file.getPath());
            return;
        }
        // Bytes go to the path plus .tmp first, so an interrupted download leaves no partial file
        // under the target name.
        File temp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            Response response = client.newCall(new Request.Builder().url(task.getUrl()).build()).execute();
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                response.close();
                throw new Exception("preload failed: http " + response.code());
            }
            // OkHttp gives -1 when the length is unknown, so the total passed to onLoadProgress
            // can be -1.
            long total = body.contentLength();
            long current = 0;
            try (InputStream in = body.byteStream(); FileOutputStream out = new FileOutputStream(temp)) {
                byte[] buf = new byte[8 * 1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                    current += len;
                    task.onLoadProgress(current, total);
                }
            }
            if (file.exists()) {
                file.delete();
            }
            if (!temp.renameTo(file)) {
                throw new Exception("preload failed: cannot save " + file.getPath());
            }
            task.onLoadSuccess(file.getPath());
        } catch (Exception e) {
            temp.delete();
            task.onLoadError(e);
        }
    }
}
