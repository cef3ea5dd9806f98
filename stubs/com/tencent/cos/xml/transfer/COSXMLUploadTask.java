// Stand-in for Tencent COS SDK's COSXMLUploadTask (the SDK is not served here): copies the bytes or
// the file into the object's place on a worker thread, reporting progress, then success with the
// content's MD5 as eTag, or failure.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.utils.DigestUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class COSXMLUploadTask {
    /**
     * A single worker thread runs every upload in turn, so a task still waiting for its listeners
     * holds up every task started after it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final CosXmlRequest request;
    /** The copy starts once both listeners are set (the app sets the result one, then the progress one). */
    private final CountDownLatch listenersSet = new CountDownLatch(2);
    private volatile CosXmlResultListener resultListener;
    private volatile CosXmlProgressListener progressListener;
    private volatile boolean cancelled;

    public static class COSXMLUploadTaskResult extends CosXmlResult {
        public String eTag;
    }

    private COSXMLUploadTask(String bucket, String key) {
        request = new CosXmlRequest(bucket, key);
    }

    static COSXMLUploadTask start(File target, String bucket, String key, byte[] bytes, String srcPath) {
        COSXMLUploadTask task = new COSXMLUploadTask(bucket, key);
        EXECUTOR.execute(() -> task.run(target, bytes, srcPath));
        return task;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
        listenersSet.countDown();
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
        listenersSet.countDown();
    }

    public void cancel() {
        cancelled = true;
    }

    private void run(File target, byte[] bytes, String srcPath) {
        try {
            // If only one listener setter is ever called, this wait never ends. The SDK's upload,
            // by contrast, starts as soon as the task is created.
            listenersSet.await();
        } catch (InterruptedException e) {
            return;
        }
        try {
            File src = srcPath == null ? null : new File(srcPath);
            long total = bytes != null ? bytes.length : src.length();
            target.getParentFile().mkdirs();
            long done = 0;
            try (InputStream in = bytes != null ? new ByteArrayInputStream(bytes) : new FileInputStream(src);
                 OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[64 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    if (cancelled) {
                        throw new java.io.IOException("cancelled");
                    }
                    out.write(buf, 0, n);
                    done += n;
                    if (progressListener != null) {
                        progressListener.onProgress(done, total);
                    }
                }
            }
            COSXMLUploadTaskResult result = new COSXMLUploadTaskResult();
            result.httpCode = 200;
            // Here accessUrl is the local file's absolute path, not the object's HTTP URL that the
            // SDK returns.
            result.accessUrl = target.getAbsolutePath();
            result.eTag = DigestUtils.getMD5(target.getAbsolutePath());
            resultListener.onSuccess(request, result);
        } catch (Exception e) {
            target.delete();
            resultListener.onFail(request, new CosXmlClientException(cancelled ? 10000 : 10001, e.getMessage(), e), null);
        }
    }
}
