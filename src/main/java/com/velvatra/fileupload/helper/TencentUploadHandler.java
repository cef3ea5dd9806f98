/*
 * Uploads local files or a byte array to a Tencent COS bucket and reports each outcome to an
 * IUploadResultCallback as UploadResult objects. A path list is copied into a queue and drained
 * one entry at a time. Each path is checked locally and then uploaded, and the next entry starts
 * only from the finished upload's result listener, so uploads run one after another. The Rx
 * emitter's cancellation is checked before each queued entry and on every progress tick, where it
 * cancels the running task. Uri lists are not transferred, and each Uri is reported as a failure.
 */
package com.velvatra.fileupload.helper;

import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.tencent.cos.xml.CosXmlSimpleService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.fileupload.repository.model.MediaInfo;
import com.velvatra.fileupload.repository.model.UploadPreModel;
import com.velvatra.fileupload.repository.model.UploadRecordModel;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.fileupload.tencent.TencentCosServiceFactory;
import com.velvatra.fileupload.utils.PhotoMetadataUtils;
import com.velvatra.fileupload.utils.UploadUtils;
import com.velvatra.util.base.ListUtils;

import io.reactivex.FlowableEmitter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds no fields, so all per-upload state lives in locals, in the UploadResult objects, and in
 * the lambdas that capture them; each call builds its own COS service and TransferManager from the
 * UploadPreModel.
 */
public class TencentUploadHandler implements IUploadHandler {
    @Override
    public void uploadFiles(String businessType, UploadPreModel uploadPreModel, int uploadType, List<String> pathList, IUploadResultCallback uploadResultCallback, FlowableEmitter<UploadResult> emitter, String suffix) {
        AppMethodBeat.i(28923);
        // An empty list fails at once through onError, and the local error report is sent only
        // when a callback is present, so with a null callback nothing is reported.
        if (!ListUtils.isEmpty(pathList)) {
            CosXmlSimpleService cosXmlService = TencentCosServiceFactory.createService(EnvironmentService.getInstance().getContext(), uploadPreModel, true);
            TransferConfig transferConfig = new TransferConfig.Builder().build();
            TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);

            // The copy is the queue that uploadNextPath consumes with remove(0), which leaves the
            // caller's list untouched.
            CopyOnWriteArrayList<String> copyOnWriteArrayList = new CopyOnWriteArrayList<>(pathList);
            uploadNextPath(businessType, uploadPreModel, uploadType, transferManager, copyOnWriteArrayList, uploadResultCallback, emitter, suffix);
        } else if (null != uploadResultCallback) {
            uploadResultCallback.onError(new IllegalArgumentException("TencentUploadHandler: 文件List为空"));
            UploadUtils.reportLocalError(businessType, "文件不可用", "腾讯云， 文件List为空");
        }
        AppMethodBeat.o(28923);
    }

    /**
     * Performs a single upload with no queue. The path is empty, so the result listener skips the
     * MD5 check and handleSuccess reads no media metadata, and no next step is chained after the
     * result.
     */
    @Override
    public void uploadBytes(String businessType, UploadPreModel uploadPreModel, int uploadType, byte[] bytes, IUploadResultCallback uploadResultCallback, FlowableEmitter<UploadResult> emitter, String suffix) {
        AppMethodBeat.i(28926);
        final UploadResult uploadingResult = new UploadResult();
        final UploadResult successResult = new UploadResult();
        final UploadResult failureResult = new UploadResult();
        String key = buildKey(uploadPreModel, uploadType, suffix);
        fillResultFields(uploadPreModel, uploadType, "", key, businessType, uploadingResult, successResult, failureResult);
        // A null array fails with code 102 marked as before-upload, and no COS service is created.
        if (null == bytes) {
            handleFailure(failureResult, 102, buildErrorMessage("字节数组为空"), true, uploadResultCallback);
        } else {
            CosXmlSimpleService cosXmlService = TencentCosServiceFactory.createService(EnvironmentService.getInstance().getContext(), uploadPreModel, true);
            TransferConfig transferConfig = new TransferConfig.Builder().build();
            TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
            COSXMLUploadTask uploadTask = transferManager.upload(uploadPreModel.bucket, key, bytes);
            uploadTask.setCosXmlResultListener(createResultListener(successResult, failureResult, 102, uploadType, "", businessType, uploadResultCallback, null));
            // Cancellation is only polled when the SDK reports progress, so a cancelled emitter
            // stops the task at its next progress tick.
            uploadTask.setCosXmlProgressListener(createProgressListener(uploadingResult,  () -> {
                if (emitter.isCancelled()) {
                    uploadTask.cancel();
                }
            }, uploadResultCallback));
        }
        AppMethodBeat.o(28926);
    }

    /**
     * Mirrors uploadFiles for Uris and has the same empty-list error path; the queue is drained by
     * uploadNextUri.
     */
    @Override
    public void uploadUris(String businessType, UploadPreModel uploadPreModel, int uploadType, List<Uri> uriList, IUploadResultCallback uploadResultCallback, FlowableEmitter<UploadResult> emitter, String suffix) {
        AppMethodBeat.i(28929);
        if (!ListUtils.isEmpty(uriList)) {
            CosXmlSimpleService cosXmlService = TencentCosServiceFactory.createService(EnvironmentService.getInstance().getContext(), uploadPreModel, true);
            TransferConfig transferConfig = new TransferConfig.Builder().build();
            TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
            CopyOnWriteArrayList<Uri> copyOnWriteArrayList = new CopyOnWriteArrayList<>(uriList);
            uploadNextUri(businessType, uploadPreModel, uploadType, transferManager, copyOnWriteArrayList, uploadResultCallback, emitter, suffix);
        } else if (null != uploadResultCallback) {
            uploadResultCallback.onError(new IllegalArgumentException("TencentUploadHandler: 文件List为空"));
            UploadUtils.reportLocalError(businessType, "文件不可用", "腾讯云， 文件List为空");
        }
        AppMethodBeat.o(28929);
    }

    /**
     * Drains the queue by synchronous recursion, so the whole list is handled before uploadUris
     * returns. Each step removes the head, fills three results with an empty path and a fresh key,
     * and reports a 102 failure. An empty queue or a cancelled emitter invokes onStart and
     * unwinds.
     */
    private void uploadNextUri(String businessType, UploadPreModel uploadPreModel, int uploadType, TransferManager transferManager, final CopyOnWriteArrayList<Uri> list, IUploadResultCallback uploadResultCallback, FlowableEmitter<UploadResult> emitter, String suffix) {
        AppMethodBeat.i(28930);
        if (list.size() == 0 || emitter.isCancelled()) {
            if (null != uploadResultCallback) {
                uploadResultCallback.onStart();
            }
            // Closes the trace before the early return so every AppMethodBeat.i has its matching
            // o.
            AppMethodBeat.o(28930);
            return;
        }
        final Uri uri = list.remove(0);
        final String key = buildKey(uploadPreModel, uploadType, suffix);
        final UploadResult localCheckingResult = new UploadResult();
        final UploadResult checkedResult = new UploadResult();
        final UploadResult onUploadingResult = new UploadResult();
        fillResultFields(uploadPreModel, uploadType, "", key, businessType, localCheckingResult, checkedResult, onUploadingResult);
        // A null entry still produces a failure, but with uri2String left unset.
        if (null != uri) {
            localCheckingResult.uri2String = uri.toString();
            checkedResult.uri2String = uri.toString();
            onUploadingResult.uri2String = uri.toString();
        }
        // Uris are not uploaded by this handler; each one is reported as unavailable
        handleFailure(onUploadingResult, 102,
                buildErrorMessage("failureCode:" + 102 + " , 文件不可用"), true, uploadResultCallback);
        uploadNextUri(businessType, uploadPreModel, uploadType, transferManager, list, uploadResultCallback, emitter, suffix);
        AppMethodBeat.o(28930);
    }

    /**
     * Stamps identical fields on every result passed in. uploadDate comes from elapsedRealtime,
     * which is milliseconds since boot rather than wall-clock time.
     */
    private void fillResultFields(UploadPreModel uploadPreModel, int uploadType, String path, String key, String businessType, UploadResult... uploadResults) {
        AppMethodBeat.i(28932);
        for (UploadResult uploadResult : uploadResults) {
            uploadResult.host = uploadPreModel.host;
            uploadResult.localPath = path;
            uploadResult.fileKey = key;
            uploadResult.supplier = uploadPreModel.supplier;
            uploadResult.fileType = uploadType;
            uploadResult.uploadDate = SystemClock.elapsedRealtime();
            uploadResult.businessType = businessType;
        }
        AppMethodBeat.o(28932);
    }

    /**
     * The errorBeforeUpload flag separates local failures (true, from the byte or file checks)
     * from SDK failures (false, from onFail). The message is stored both on the result and in a
     * new UploadRecordModel.
     */
    private void handleFailure(final UploadResult failureResult, int errorCode, String errorMessage, boolean errorBeforeUpload,
                               IUploadResultCallback uploadResultCallback) {
        AppMethodBeat.i(28933);
        failureResult.failureCode = errorCode;
        failureResult.failureMessage = errorMessage;
        failureResult.uploadBeforeError = errorBeforeUpload;
        failureResult.isUploadFailed = true;
        UploadRecordModel uploadRecordModel = new UploadRecordModel();
        uploadRecordModel.uploadResultInfo = errorMessage;
        failureResult.setUploadRecordModel(uploadRecordModel);
        if (null != uploadResultCallback) {
            uploadResultCallback.onFailure(failureResult);
        }
        AppMethodBeat.o(28933);
    }

    /**
     * The URL is plain concatenation with no separator added, so host "h/" and key "k.jpg" give
     * "h/k.jpg". Type 1 reads image metadata and type 2 reads video metadata, and only when a
     * local path exists.
     */
    private void handleSuccess(final UploadResult successResult, int uploadType, final String path,
                               IUploadResultCallback uploadResultCallback) {
        AppMethodBeat.i(28934);
        successResult.isSuccess = true;
        successResult.uploadBeforeError = false;
        successResult.url = successResult.host + successResult.fileKey;
        if (uploadType == 1 && !TextUtils.isEmpty(path)) {
            MediaInfo info = PhotoMetadataUtils.getImageInfo(path);
            successResult.width = info.width;
            successResult.height = info.height;
            successResult.rotation = info.rotation;
        } else if (uploadType == 2 && !TextUtils.isEmpty(path)) {
            MediaInfo info = PhotoMetadataUtils.getVideoInfo(path);
            successResult.width = info.width;
            successResult.height = info.height;
            successResult.rotation = info.rotation;
        }
        if (null != uploadResultCallback) {
            uploadResultCallback.onSuccess(successResult);
        }
        AppMethodBeat.o(28934);
    }

    /**
     * Wraps one transfer's outcome. Success and failure each update their own result object, fire
     * the callback, and then run nextStep, which in the path flow starts the next queued file.
     */
    private CosXmlResultListener createResultListener(UploadResult successResult, UploadResult failureResult, int failureCode, int uploadType, String path, String businessType, IUploadResultCallback uploadResultCallback, Runnable nextStep) {
        AppMethodBeat.i(28936);
        CosXmlResultListener cosXmlResultListener = new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                AppMethodBeat.i(28915);
                // The cast assumes the result comes from a COSXMLUploadTask, which holds for both
                // callers here, since each listener is attached to such a task.
                COSXMLUploadTask.COSXMLUploadTaskResult uploadResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;
                // The eTag is checked against the local file only when there is one, so byte
                // uploads skip it.
                if (!TextUtils.isEmpty(path)) {
                    checkMd5Async(uploadResult.eTag, path, businessType);
                }
                handleSuccess(successResult, uploadType, path, uploadResultCallback);
                // Running nextStep after the callback keeps reports in queue order, because the
                // next file is not started until this one has been reported.
                if (null != nextStep) {
                    nextStep.run();
                }
                AppMethodBeat.o(28915);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException, CosXmlServiceException serviceException) {
                AppMethodBeat.i(28917);
                // When both exceptions are present, their texts are appended with no separator
                // between them.
                StringBuilder exceptionStr = new StringBuilder();
                if (null != clientException) {
                    exceptionStr.append("CosXmlClientException: ").append(" code: ").append(clientException.errorCode).append(" message: ").append(clientException.getMessage());
                }
                if (null != serviceException) {
                    exceptionStr.append("CosXmlServiceException: ").append("message: ").append(serviceException.getMessage());
                }
                // The code is whatever the caller passed in. uploadBytes passes 102, while
                // uploadNextPath passes err, which is always 0 on this branch.
                handleFailure(failureResult, failureCode, exceptionStr.toString(), false, uploadResultCallback);
                if (null != nextStep) {
                    nextStep.run();
                }
                AppMethodBeat.o(28917);
            }
        };
        AppMethodBeat.o(28936);
        return cosXmlResultListener;
    }

    /**
     * Builds a listener that updates uploadingResult in place on each tick, so the callback
     * receives the same object every time with its percent overwritten.
     */
    private CosXmlProgressListener createProgressListener(final UploadResult uploadingResult, Runnable nextStep, IUploadResultCallback uploadResultCallback) {
        AppMethodBeat.i(28938);
        CosXmlProgressListener cosXmlProgressListener = (long complete, long target) -> {
            double percent;
            // The division is done in float and then widened. For example, 512 of 2048 gives 0.25.
            // A target of 0 yields NaN or Infinity, and neither passes the range check below.
            percent = (complete * 1f / target);
            uploadingResult.percent = percent;
            uploadingResult.isUploading = true;
            // nextStep runs on every tick, including the first and last, so the cancellation check
            // is never skipped.
            if (null != nextStep) {
                nextStep.run();
            }
            if (null != uploadResultCallback) {
                // Only strictly partial progress is forwarded, so the 0% and 100% ticks are
                // dropped; completion is reported through the result listener instead.
                if (percent > 0 && percent < 1) {
                    uploadResultCallback.onUploading(uploadingResult);
                }
            }
        };
        AppMethodBeat.o(28938);
        return cosXmlProgressListener;
    }

    /**
     * Handles the head of the queue. A file that fails the local check recurses at once, while a
     * file that passes has its recursion deferred to the result listener of its transfer. Either
     * way, only one transfer is running at a time.
     */
    private void uploadNextPath(String businessType, UploadPreModel uploadPreModel, int uploadType, TransferManager transferManager, final CopyOnWriteArrayList<String> list, IUploadResultCallback uploadResultCallback, FlowableEmitter<UploadResult> emitter, String suffix) {
        AppMethodBeat.i(28941);
        if (list.size() == 0 || emitter.isCancelled()) {
            if (null != uploadResultCallback) {
                uploadResultCallback.onStart();
            }
            AppMethodBeat.o(28941);
            return;
        }
        final String path = list.remove(0);
        final String key = buildKey(uploadPreModel, uploadType, suffix);
        final UploadResult localCheckingResult = new UploadResult();
        final UploadResult checkedResult = new UploadResult();
        final UploadResult onUploadingResult = new UploadResult();
        fillResultFields(uploadPreModel, uploadType, path, key, businessType, localCheckingResult, checkedResult, onUploadingResult);
        // A non-zero code from the local file check becomes the failure code, and the transfer is
        // skipped.
        int err = UploadUtils.getFileErrorCode(path);
        if (0 != err) {
            handleFailure(onUploadingResult, err,
                    buildErrorMessage("failureCode:" + err + " , 文件不可用"), true, uploadResultCallback);
            uploadNextPath(businessType, uploadPreModel, uploadType, transferManager, list, uploadResultCallback, emitter, suffix);
        } else {
            COSXMLUploadTask uploadTask = transferManager.upload(uploadPreModel.bucket, key, path, null);
            // The roles differ from the variable names: checkedResult receives success,
            // onUploadingResult receives failure, and localCheckingResult carries progress.
            uploadTask.setCosXmlResultListener(createResultListener(checkedResult, onUploadingResult, err, uploadType, path, businessType, uploadResultCallback, () -> {
                uploadNextPath(businessType, uploadPreModel, uploadType, transferManager, list, uploadResultCallback, emitter, suffix);
            }));
            uploadTask.setCosXmlProgressListener(createProgressListener(localCheckingResult, () -> {
                if (emitter.isCancelled()) {
                    uploadTask.cancel();
                }
            }, uploadResultCallback));
        }
        AppMethodBeat.o(28941);
    }

    /**
     * Prefixes the message so that failures from this handler can be told apart in the upload
     * record.
     */
    private String buildErrorMessage(String error) {
        AppMethodBeat.i(28942);
        String ret = "TencentUploadHandler: " + error;
        AppMethodBeat.o(28942);
        return ret;
    }

}
