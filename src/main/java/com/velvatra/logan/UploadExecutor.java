/*
 * Performs the two network steps of a log upload. uploadLog sends the report fields through
 * QiNiuApi.reportLog to the given subscriber. uploadFile sends the file to the
 * "log_stream_storage" target, with the type string as its extra.
 */
package com.velvatra.logan;

import com.elralix.net.lift.ResultSubscriber;
import com.velvatra.fileupload.UploadResultSubscriber;
import com.velvatra.fileupload.YppUploadManager;
import com.velvatra.logan.qiniu.QiNiuApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class UploadExecutor {

    public void uploadLog(String fileKey, long fileSize, String traceCode, String reportDate,
                          String source, String businessId, String constant,
                          ResultSubscriber<String> subscriber) {

        QiNiuApi.reportLog(fileKey, fileSize, traceCode, reportDate, source, businessId, constant)
                .e(subscriber);
    }

    public void uploadFile(File file, String type, UploadResultSubscriber subscriber) {
        // A missing file returns without subscribing, so the subscriber gets no callback. Callers
        // such as DefaultUploadRunnable check existence first.
        if (!file.exists()) {
            return;
        }
        YppUploadManager.uploadFileWithExtra("log_stream_storage", file.getAbsolutePath(), type)
                .c(Schedulers.b())
                .a(AndroidSchedulers.mainThread())
                .e(subscriber);
    }
}
