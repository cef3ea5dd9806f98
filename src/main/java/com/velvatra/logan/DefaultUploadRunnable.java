/*
 * Uploads a log file in two stages. a(File) sends the file through UploadExecutor.uploadFile, and
 * on success uploadLogan reports the returned fileKey and the file size through uploadLog. A
 * missing file skips the file upload and is reported with an empty key and size 0. Every failure
 * path records a YppDemeter event and calls a(false), while a successful report calls a(true) and
 * deletes the file if its name contains ".copy". Upload time goes to MyMonitorService with code
 * 200 or -1. The a(boolean) override clears progressListeners, so listeners last for one run only.
 */
package com.velvatra.logan;

import android.util.Log;

import com.dianping.logan.SendLogRunnable;
import com.dianping.logan.Util;
import com.elralix.net.bean.ResponseResult;
import com.elralix.net.lift.ResultSubscriber;
import com.velvatra.demeter.YppDemeter;
import com.velvatra.fileupload.UploadResultSubscriber;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.monitor.MyMonitorService;

import java.io.File;
import java.util.HashSet;

public class DefaultUploadRunnable extends SendLogRunnable {

    protected UploadExecutor uploadExecutor;
    /**
     * Appears only in the failure messages below.
     */
    protected String uploadName;
    /**
     * Cleared at the end of every run in a(boolean), so a listener must be added again before each
     * upload.
     */
    protected HashSet<UploadProgressListener> progressListeners = new HashSet<>();

    public DefaultUploadRunnable() {
        uploadExecutor = new UploadExecutor();
    }

    @Override
    public void a(final File file) {
        if (!file.exists()) {
            // A missing file still produces a report, with an empty key and size 0 and the same c
            // fields a successful upload would pass.
            uploadLogan(file, "", 0, c.e, c.b, c.f,
                    c.h.key, c.g ? "true" : "false");
            return;
        }

        // Elapsed time is measured from just before the upload starts until the subscriber's
        // success callback.
        final long startTime = System.currentTimeMillis();
        uploadExecutor.uploadFile(file, ".copy", new UploadResultSubscriber() {
            @Override
            public void onSuccess(UploadResult uploadResult) {
                long endTime = System.currentTimeMillis();
                // For example, a start of 1000 and an end of 3500 report 2500 ms.
                int elapsedMillis = (int) (endTime - startTime);

                // A null result is counted with code -1 and returns before uploadLogan, ending
                // with a(false) on this path.
                if (uploadResult == null) {
                    reportUploadMonitor(elapsedMillis, -1);
                    reportUploadFailure("YppUpload失败: " + uploadName +
                            "requestParams traceId: " + c.e + " logDate: " + c.b +
                            " businessId: " + c.h.key + "\n");
                    a(false);
                    return;
                }
                // 200 is the code this class records for a successful file upload.
                reportUploadMonitor(elapsedMillis, 200);


                Log.e("Logan", "上传成功 key=" + uploadResult.fileKey);
                for (UploadProgressListener listener : progressListeners) {
                    // Listeners hear about the stored file before the report is sent, receiving
                    // a(), b(), the fixed code 8000 and the result's text.
                    listener.onUploadResult(a(), b(), 8000, uploadResult.toString());
                }
                // The size is the file's length at this moment, in bytes.
                uploadLogan(file, uploadResult.fileKey, file.length(),
                        c.e, c.b, c.f, c.h.key, c.g ? "true" : "false");
            }

            @Override
            public void onFailure(UploadResult error) {
                reportUploadFailure("YppUpload失败: " + uploadName + " " + String.valueOf(error));
                a(false);
            }

            @Override
            public void onError(Throwable e) {
                reportUploadFailure("YppUpload exception: " + uploadName + " " + String.valueOf(e));
                a(false);
            }

        });
    }

    private void uploadLogan(final File file, String fileKey, long fileSize, String traceId,
                             String logDate, String remark, String businessId, String isSucc) {
        // The run finishes only here. Both failure callbacks end with a(false), and only a
        // successful report calls a(true).
        uploadExecutor.uploadLog(fileKey, fileSize, traceId, logDate, remark, businessId, isSucc, new ResultSubscriber<String>() {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                reportUploadFailure("uploadLogan exception " + e.toString());
                a(false);
                Log.e("Logan", "上报失败=");
            }

            @Override
            protected void onFailure(String responseCode, String msg) {
                super.onFailure(responseCode, msg);
                reportUploadFailure("uploadLogan exception " + responseCode + msg);
                a(false);
                Log.e("Logan", "上报失败=");
            }

            @Override
            protected void onSuccess(ResponseResult<String> result) {
                super.onSuccess(result);
                // a(true) runs before the delete, so the run counts as successful even if the file
                // cannot be removed.
                a(true);
                Log.e("Logan", "上报成功=");
                // Only a file whose name contains ".copy" is deleted; any other file is kept.
                if (file.getName().contains(".copy")) {
                    file.delete();
                }
            }
        });
    }

    private void reportUploadMonitor(int elapsedMillis, int result) {
        // Records the time now, the fixed tag and numbers, the result code (200 or -1) and the
        // elapsed milliseconds.
        MyMonitorService.getUnionId().report(System.currentTimeMillis(),
                "bop.hibixin", 0, 8, result, 0, 0,
                elapsedMillis);

    }

    private void reportUploadFailure(String msg) {
        YppDemeter.submit(new YppDemeter.Builder("日志回捞上报失败").bizId("Bop").subBizId("upload")
                .content(msg), true);
    }

    protected String convertLogName(String name) {
        try {
            // split takes a regex, so the "." here matches any character. For "12345.copy",
            // temps[0] is "12345".
            String[] temps = name.split(".copy");
            String time = temps[0];

            // A prefix that is not numeric makes parseLong throw, and the catch then falls through
            // to return the name unchanged.
            String logTime = Util.a(Long.parseLong(time));
            // replace swaps every occurrence of the numeric prefix for the formatted value.
            return name.replace(time, logTime);
        } catch (Exception e) {

        }
        return name;
    }

    @Override
    protected void a(boolean isSuccess) {
        // Completion is passed to SendLogRunnable first, and only then are the listeners dropped.
        super.a(isSuccess);
        progressListeners.clear();
    }

    public void addProgressListener(UploadProgressListener listener) {
        progressListeners.add(listener);
    }

    public void removeProgressListener(UploadProgressListener listener) {
        progressListeners.remove(listener);
    }

    public interface UploadProgressListener {
        void onUploadResult(int type, int state, int errorCode, String msg);

        /**
         * Nothing in this class calls this method; only onUploadResult is invoked.
         */
        @Deprecated
        void onUploadProgress(int type, int state, long progress, long total);
    }
}
