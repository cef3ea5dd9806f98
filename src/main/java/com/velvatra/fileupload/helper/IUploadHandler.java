/*
 * Contract for an uploader that sends files to one storage provider, plus helpers shared by its
 * implementations. The static create picks a Qiniu or Tencent handler from the pre-upload model.
 * buildKey forms the storage object key from the model's prefix and the file type. checkMd5Async
 * compares a local file's MD5 with an expected value on a background thread and reports a
 * mismatch. Implementations upload local paths, URIs or raw bytes, and each upload method receives
 * both a callback and a Flowable emitter for results.
 */
package com.velvatra.fileupload.helper;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.cos.xml.utils.DigestUtils;
import com.velvatra.fileupload.constant.UploadFileType;
import com.velvatra.fileupload.repository.model.UploadPreModel;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.fileupload.utils.UploadUtils;

import io.reactivex.FlowableEmitter;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public interface IUploadHandler {
    static IUploadHandler create(UploadPreModel preModel) {
        // isQiniu is tested first, so a model that answers true to both checks gets Qiniu, and one
        // that answers false to both also falls back to Qiniu.
        if (preModel.isQiniu()) {
            return new QiniuUploadHandler();
        } else if (preModel.isTencent()) {
            return new TencentUploadHandler();
        }
        return new QiniuUploadHandler();
    }

    /**
     * 拼接上传oss的绝对地址，客户端传给cos/kodo的值
     */
    default String buildKey(UploadPreModel preModel, int type, String filePath) {
        // A type outside 1 to 4 matches no case and returns the empty string.
        String key = "";
        switch (type) {
            case UploadFileType.typeImage:
                key = UploadUtils.buildImagePath(preModel.prefix);
                break;
            case UploadFileType.typeVideo:
                key = UploadUtils.buildVideoPath(preModel.prefix);
                break;
            case UploadFileType.typeAudio:
                key = UploadUtils.buildAudioPath(preModel.prefix);
                break;
            case UploadFileType.typeOther:
                // Only typeOther uses the local file path; image, video and audio keys are built
                // from the prefix alone.
                key = UploadUtils.buildPath(preModel.prefix, filePath);
                break;
        }
        return key;
    }

    default void checkMd5Async(String fileMd5, String fileLocalPath, String businessType) {
        // A null or empty expected hash skips the check.
        if (TextUtils.isEmpty(fileMd5)) {
            return;
        }
        // Each call creates a new single-thread executor; calling shutdown right after execute
        // still lets the queued check run, then the thread ends, and the caller does not wait.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            checkMd5(fileLocalPath, fileMd5, businessType);
        });
        executor.shutdown();
    }

    static void checkMd5(String fileLocalPath, String fileMd5, String businessType) {
        try {
            // If reading the file throws, for example because it is missing, the stack trace is
            // printed and no mismatch is reported.
            String md5 = DigestUtils.getMD5(fileLocalPath);
            if (!TextUtils.equals(fileMd5, md5)) {
                UploadUtils.reportLocalError(businessType,
                        "文件损坏",
                        "腾讯云文件上传过程中发生损坏，文件md5值校验失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void uploadFiles(String businessType, UploadPreModel preModel, int fileType, List<String> localPaths,
                     IUploadResultCallback resultCallback, FlowableEmitter<UploadResult> emitter, String reportUrl);

    void uploadUris(String businessType, UploadPreModel preModel, int fileType, List<Uri> fileUriList,
                    IUploadResultCallback resultCallback, FlowableEmitter<UploadResult> emitter, String reportUrl);


    void uploadBytes(String businessType, UploadPreModel preModel, int fileType, byte[] bytes,
                     IUploadResultCallback resultCallback, FlowableEmitter<UploadResult> emitter, String reportUrl);

}
