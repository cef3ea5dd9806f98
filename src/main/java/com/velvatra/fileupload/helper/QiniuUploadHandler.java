/*
 * Uploads local files, byte arrays or content Uris to Qiniu storage through the Qiniu SDK's
 * UploadManager, and reports each item's progress, success or failure to an IUploadResultCallback
 * as UploadResult objects. A list is copied into a CopyOnWriteArrayList queue that is drained one
 * item at a time. Each upload's completion handler runs a continuation that takes the next item,
 * so the uploads run strictly in sequence over one UploadManager. Each item gets three
 * UploadResult objects (progress, success, failure) filled with the same metadata, and each is
 * handed to the callback method that matches its outcome. The FlowableEmitter is only read for
 * cancellation, which stops the queue between items and is also polled by the SDK during an
 * upload.
 */
package com.velvatra.fileupload.helper;

import android.net.Uri;
import android.os.SystemClock;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.fileupload.repository.model.QiniuResult;
import com.velvatra.fileupload.repository.model.UploadPreModel;
import com.velvatra.fileupload.repository.model.UploadRecordModel;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.fileupload.utils.UploadUtils;
import com.velvatra.util.base.ConvertUtils;
import com.velvatra.util.base.ListUtils;

import io.reactivex.FlowableEmitter;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * Holds no instance state, because each upload call builds its own UploadManager and queue, so
 * concurrent calls do not share a queue.
 */
public class QiniuUploadHandler implements IUploadHandler {
    /**
     * Reflective type for QiniuResult, built once in the static block and shared by every instance
     * together with the Gson below.
     */
    private static final Type qiniuResultType;
    private static final Gson gson;

    static {
        AppMethodBeat.i(28909);
        qiniuResultType = new TypeToken<QiniuResult>() {
        }.getType();
        gson = new Gson();
        AppMethodBeat.o(28909);
    }

    @Override
    public void uploadFiles(String businessType, UploadPreModel uploadPreModel, int fileType, List<String> list, IUploadResultCallback iUploadResultCallback, FlowableEmitter<UploadResult> flowableEmitter, String keyExtra) {
        AppMethodBeat.i(28880);
        // The copied list becomes the queue, so remove(0) never changes the caller's list. When
        // the list is empty and the callback is null, nothing is reported, because both onError
        // and the local report sit inside the callback check.
        if (!ListUtils.isEmpty(list)) {
            uploadNextPath(businessType, uploadPreModel, fileType, new UploadManager(), new CopyOnWriteArrayList(list), iUploadResultCallback, flowableEmitter, keyExtra);
        } else if (iUploadResultCallback != null) {
            notifyError(new IllegalArgumentException("QiniuUploadHandler: 文件List为空"), iUploadResultCallback);
            UploadUtils.reportLocalError(businessType, "文件不可用", "七牛云， 文件List为空");
        }
        AppMethodBeat.o(28880);
    }

    @Override
    public void uploadBytes(String businessType, UploadPreModel uploadPreModel, int fileType, byte[] bytes, IUploadResultCallback iUploadResultCallback, FlowableEmitter<UploadResult> flowableEmitter, String keyExtra) {
        AppMethodBeat.i(28882);
        // A single upload with no continuation, so the completion handler's Runnable is null.
        // localPath stays empty because there is no file, and code 102 is used both for a null
        // array and for a server-side failure.
        UploadResult progressResult = new UploadResult();
        UploadResult successResult = new UploadResult();
        UploadResult failureResult = new UploadResult();
        String fileKey = buildKey(uploadPreModel, fileType, keyExtra);
        fillResultFields(uploadPreModel, fileType, "", fileKey, businessType, progressResult, successResult, failureResult);
        if (bytes == null) {
            notifyFailure(failureResult, 102, prefixErrorMessage("字节数组为空"), true, null, iUploadResultCallback);
        } else {
            try {
                // Exceptions thrown synchronously by put go to onError rather than onFailure, so
                // no UploadResult is delivered for them.
                new UploadManager().put(bytes, fileKey, uploadPreModel.unifyToken, createCompletionHandler(successResult, failureResult, 102, iUploadResultCallback, null), createUploadOptions(progressResult, flowableEmitter, iUploadResultCallback));
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(e, iUploadResultCallback);
            }
        }
        AppMethodBeat.o(28882);
    }

    @Override
    public void uploadUris(String businessType, UploadPreModel uploadPreModel, int fileType, List<Uri> list, IUploadResultCallback iUploadResultCallback, FlowableEmitter<UploadResult> flowableEmitter, String keyExtra) {
        AppMethodBeat.i(28883);
        if (!ListUtils.isEmpty(list)) {
            uploadNextUri(businessType, uploadPreModel, fileType, new UploadManager(), new CopyOnWriteArrayList(list), iUploadResultCallback, flowableEmitter, keyExtra);
        } else if (iUploadResultCallback != null) {
            notifyError(new IllegalArgumentException("QiniuUploadHandler: 文件List为空"), iUploadResultCallback);
            UploadUtils.reportLocalError(businessType, "文件不可用", "七牛云， 文件List为空");
        }
        AppMethodBeat.o(28883);
    }

    private void uploadNextUri(String businessType, UploadPreModel uploadPreModel, int fileType, UploadManager uploadManager, CopyOnWriteArrayList<Uri> copyOnWriteArrayList, IUploadResultCallback iUploadResultCallback, FlowableEmitter<UploadResult> flowableEmitter, String keyExtra) {
        AppMethodBeat.i(28886);
        // Stop condition for the chain: the queue is drained or the subscriber has cancelled. In
        // this class onStart is called only here, when the chain ends.
        if (copyOnWriteArrayList.size() == 0 || flowableEmitter.isCancelled()) {
            if (iUploadResultCallback != null) {
                iUploadResultCallback.onStart();
            }
            AppMethodBeat.o(28886);
            return;
        }
        UploadResult progressResult = new UploadResult();
        UploadResult successResult = new UploadResult();
        UploadResult failureResult = new UploadResult();
        // The head is consumed before uploading, so the continuation sees only the items still
        // waiting. For example, a queue of [a, b, c] is [b, c] while a uploads.
        Uri uri = copyOnWriteArrayList.remove(0);
        String fileKey = buildKey(uploadPreModel, fileType, keyExtra);
        fillResultFields(uploadPreModel, fileType, "", fileKey, businessType, progressResult, successResult, failureResult);
        if (uri != null) {
            progressResult.uri2String = uri.toString();
            successResult.uri2String = uri.toString();
            failureResult.uri2String = uri.toString();
        }
        // A null entry is reported as a pre-upload failure (uploadBeforeError true). The next Uri
        // is then taken at once by a direct recursive call, since no completion handler will fire
        // for this entry.
        if (uri == null) {
            notifyFailure(failureResult, 102, prefixErrorMessage("failureCode:102 ,文件不可用"), true, null, iUploadResultCallback);
            uploadNextUri(businessType, uploadPreModel, fileType, uploadManager, copyOnWriteArrayList, iUploadResultCallback, flowableEmitter, keyExtra);
        } else {
            try {
                // The whole Uri content is read into memory before put. If reading or put throws,
                // the error goes to onError and no further items are taken, because the
                // continuation lives only in the completion handler.
                uploadManager.put(readBytes(uri), fileKey, uploadPreModel.unifyToken, createCompletionHandler(successResult, failureResult, 102, iUploadResultCallback, () -> continueUriUpload(businessType, uploadPreModel, fileType, uploadManager, copyOnWriteArrayList, iUploadResultCallback, flowableEmitter, keyExtra)), createUploadOptions(progressResult, flowableEmitter, iUploadResultCallback));
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(e, iUploadResultCallback);
            }
        }
        AppMethodBeat.o(28886);
    }

    private void continueUriUpload(String businessType, UploadPreModel uploadPreModel, int fileType, UploadManager uploadManager, CopyOnWriteArrayList copyOnWriteArrayList, IUploadResultCallback iUploadResultCallback, FlowableEmitter flowableEmitter, String keyExtra) {
        AppMethodBeat.i(28907);
        // Target of the completion-handler Runnable: it re-enters uploadNextUri with the same
        // shared queue and UploadManager.
        uploadNextUri(businessType, uploadPreModel, fileType, uploadManager, copyOnWriteArrayList, iUploadResultCallback, flowableEmitter, keyExtra);
        AppMethodBeat.o(28907);
    }

    private void uploadNextPath(String businessType, UploadPreModel uploadPreModel, int fileType, UploadManager uploadManager, CopyOnWriteArrayList<String> copyOnWriteArrayList, IUploadResultCallback iUploadResultCallback, FlowableEmitter<UploadResult> flowableEmitter, String keyExtra) {
        AppMethodBeat.i(28888);
        if (copyOnWriteArrayList.size() == 0 || flowableEmitter.isCancelled()) {
            if (iUploadResultCallback != null) {
                iUploadResultCallback.onStart();
            }
            AppMethodBeat.o(28888);
            return;
        }
        UploadResult progressResult = new UploadResult();
        UploadResult successResult = new UploadResult();
        UploadResult failureResult = new UploadResult();
        String filePath = copyOnWriteArrayList.remove(0);
        String fileKey = buildKey(uploadPreModel, fileType, keyExtra);
        // Path uploads record the local path on all three results, while byte and Uri uploads
        // store an empty string.
        fillResultFields(uploadPreModel, fileType, filePath, fileKey, businessType, progressResult, successResult, failureResult);
        // A non-zero code means the local file cannot be uploaded; it is reported and skipped.
        int fileErrorCode = UploadUtils.getFileErrorCode(filePath);
        if (fileErrorCode != 0) {
            // The file's own error code is kept. For example, a code of 5 gives failureCode 5 and
            // the message "QiniuUploadHandler: failureCode:5 ,文件不可用".
            notifyFailure(failureResult, fileErrorCode, prefixErrorMessage("failureCode:" + fileErrorCode + " ,文件不可用"), true, null, iUploadResultCallback);
            uploadNextPath(businessType, uploadPreModel, fileType, uploadManager, copyOnWriteArrayList, iUploadResultCallback, flowableEmitter, keyExtra);
        } else {
            try {
                // fileErrorCode is 0 on this branch, so a server-side failure of a path upload is
                // reported with failureCode 0.
                uploadManager.put(filePath, fileKey, uploadPreModel.unifyToken, createCompletionHandler(successResult, failureResult, fileErrorCode, iUploadResultCallback, () -> continuePathUpload(businessType, uploadPreModel, fileType, uploadManager, copyOnWriteArrayList, iUploadResultCallback, flowableEmitter, keyExtra)), createUploadOptions(progressResult, flowableEmitter, iUploadResultCallback));
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(e, iUploadResultCallback);
            }
        }
        AppMethodBeat.o(28888);
    }

    private void continuePathUpload(String businessType, UploadPreModel uploadPreModel, int fileType, UploadManager uploadManager, CopyOnWriteArrayList copyOnWriteArrayList, IUploadResultCallback iUploadResultCallback, FlowableEmitter flowableEmitter, String keyExtra) {
        AppMethodBeat.i(28906);
        // Target of the path completion-handler Runnable, which re-enters uploadNextPath with the
        // shared queue.
        uploadNextPath(businessType, uploadPreModel, fileType, uploadManager, copyOnWriteArrayList, iUploadResultCallback, flowableEmitter, keyExtra);
        AppMethodBeat.o(28906);
    }

    private UpCompletionHandler createCompletionHandler(UploadResult successResult, UploadResult failureResult, int failureCode, IUploadResultCallback iUploadResultCallback, Runnable runnable) {
        AppMethodBeat.i(28891);
        // Binds the per-item results and the continuation into the SDK completion callback, and
        // onUploadComplete does the work when the upload ends.
        UpCompletionHandler upCompletionHandler = (key, responseInfo, response) -> onUploadComplete(failureResult, failureCode, iUploadResultCallback, successResult, runnable, key, responseInfo, response);
        AppMethodBeat.o(28891);
        return upCompletionHandler;
    }

    private void onUploadComplete(UploadResult failureResult, int failureCode, IUploadResultCallback iUploadResultCallback, UploadResult successResult, Runnable runnable, String key, ResponseInfo responseInfo, JSONObject response) {
        AppMethodBeat.i(28905);
        // A missing ResponseInfo counts as a failure after the upload started (uploadBeforeError
        // false) and carries no upload record.
        if (responseInfo == null) {
            notifyFailure(failureResult, failureCode, prefixErrorMessage("七牛上传失败，info==null"), false, null, iUploadResultCallback);
        } else {
            // The body is parsed before isOK is checked. A null body is parsed from an empty
            // string.
            QiniuResult qiniuResult = (QiniuResult) gson.fromJson(response == null ? "" : response.toString(), qiniuResultType);
            if (responseInfo.isOK()) {
                applyQiniuResult(successResult, qiniuResult, iUploadResultCallback);
            } else {
                // The SDK's error text is appended without the handler prefix. The ResponseInfo is
                // passed along so notifyFailure can attach it as JSON.
                notifyFailure(failureResult, failureCode, "info.isOK() is false ==> " + responseInfo.error, false, responseInfo, iUploadResultCallback);
            }
        }
        // Moves on to the next queued file, if any.
        if (runnable != null) {
            // The continuation runs after this item's callback whatever the outcome, so one failed
            // upload does not stop the rest of the queue.
            runnable.run();
        }
        AppMethodBeat.o(28905);
    }

    private UploadOptions createUploadOptions(UploadResult progressResult, FlowableEmitter<UploadResult> flowableEmitter, IUploadResultCallback iUploadResultCallback) {
        AppMethodBeat.i(28894);
        // The two nulls and false fill the SDK's other option slots. The progress lambda feeds
        // progressResult, and the last lambda lets the SDK poll the emitter, so a cancel can end a
        // running upload as well as the queue.
        UploadOptions uploadOptions = new UploadOptions(null, null, false, (key, percent) -> onUploadProgress(progressResult, iUploadResultCallback, key, percent), () -> flowableEmitter.isCancelled());
        AppMethodBeat.o(28894);
        return uploadOptions;
    }

    private static void onUploadProgress(UploadResult uploadResult, IUploadResultCallback iUploadResultCallback, String key, double percent) {
        AppMethodBeat.i(28904);
        // The same progressResult object is updated on every tick and passed again, so a listener
        // that keeps it sees later values.
        uploadResult.isUploading = true;
        uploadResult.percent = percent;
        // Only values in (0, 1] are forwarded. For example, 0.0 is dropped while 0.5 and 1.0 are
        // passed on, though isUploading and percent are still set for dropped values.
        if (iUploadResultCallback != null && percent > 0.0d && percent <= 1.0d) {
            iUploadResultCallback.onUploading(uploadResult);
        }
        AppMethodBeat.o(28904);
    }

    private void fillResultFields(UploadPreModel uploadPreModel, int fileType, String localPath, String fileKey, String businessType, UploadResult... uploadResults) {
        AppMethodBeat.i(28898);
        for (UploadResult uploadResult : uploadResults) {
            uploadResult.host = uploadPreModel.host;
            uploadResult.localPath = localPath;
            uploadResult.fileKey = fileKey;
            uploadResult.supplier = uploadPreModel.supplier;
            uploadResult.fileType = fileType;
            // elapsedRealtime counts milliseconds since boot, not wall-clock time, so uploadDate
            // compares only with values from the same boot.
            uploadResult.uploadDate = SystemClock.elapsedRealtime();
            uploadResult.businessType = businessType;
        }
        AppMethodBeat.o(28898);
    }

    private void applyQiniuResult(UploadResult uploadResult, QiniuResult qiniuResult, IUploadResultCallback iUploadResultCallback) {
        AppMethodBeat.i(28899);
        uploadResult.isSuccess = true;
        uploadResult.uploadBeforeError = false;
        // Plain concatenation, so the host must already end with any needed separator. For
        // example, host "H/" and key "k" give "H/k".
        uploadResult.url = uploadResult.host + qiniuResult.key;
        // Rotation, width and height go through ConvertUtils.toInt, while size, length and
        // persistentId are copied as they are.
        uploadResult.rotation = ConvertUtils.toInt(qiniuResult.rotate);
        uploadResult.remoteFileSize = qiniuResult.size;
        uploadResult.audioVideoDuration = qiniuResult.length;
        uploadResult.width = ConvertUtils.toInt(qiniuResult.w);
        uploadResult.height = ConvertUtils.toInt(qiniuResult.h);
        uploadResult.persistentId = qiniuResult.persistentId;
        if (iUploadResultCallback != null) {
            iUploadResultCallback.onSuccess(uploadResult);
        }
        AppMethodBeat.o(28899);
    }

    private void notifyFailure(UploadResult uploadResult, int failureCode, String failureMessage, boolean uploadBeforeError, ResponseInfo responseInfo, IUploadResultCallback iUploadResultCallback) {
        AppMethodBeat.i(28900);
        // The code, message and flags are set before the callback runs, so the listener receives a
        // complete failure result.
        uploadResult.failureCode = failureCode;
        uploadResult.failureMessage = failureMessage;
        uploadResult.uploadBeforeError = uploadBeforeError;
        uploadResult.isUploadFailed = true;
        // onFailure sits in finally, so the listener is told even if building the record fails. An
        // exception in gson.toJson only loses the record.
        try {
            if (responseInfo != null) {
                try {
                    UploadRecordModel uploadRecordModel = new UploadRecordModel();
                    uploadRecordModel.uploadResultInfo = gson.toJson(responseInfo);
                    uploadResult.setUploadRecordModel(uploadRecordModel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } finally {
            if (iUploadResultCallback != null) {
                iUploadResultCallback.onFailure(uploadResult);
            }
            AppMethodBeat.o(28900);
        }
    }

    private void notifyError(Throwable error, IUploadResultCallback iUploadResultCallback) {
        AppMethodBeat.i(28902);
        // Carries errors that have no UploadResult, such as exceptions from put or an empty list.
        // A null callback drops them.
        if (iUploadResultCallback != null) {
            iUploadResultCallback.onError(error);
        }
        AppMethodBeat.o(28902);
    }

    private String prefixErrorMessage(String message) {
        AppMethodBeat.i(28903);
        // Tags local messages with the handler name, so failures built here can be told apart from
        // SDK error text.
        String prefixed = "QiniuUploadHandler: " + message;
        AppMethodBeat.o(28903);
        return prefixed;
    }

    /** The content of a content Uri; this Qiniu SDK uploads bytes, paths or files only. */
    private static byte[] readBytes(Uri uri) throws java.io.IOException {
        // The stream comes from the application Context's ContentResolver. A null stream becomes a
        // FileNotFoundException carrying the Uri text.
        try (java.io.InputStream in = EnvironmentService.getInstance().getContext().getContentResolver().openInputStream(uri);
             java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream()) {
            if (in == null) {
                throw new java.io.FileNotFoundException(String.valueOf(uri));
            }
            // Reads in 64 KiB chunks until read returns a non-positive count. The whole content
            // ends up in one array, so memory use grows with the size of the content.
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
