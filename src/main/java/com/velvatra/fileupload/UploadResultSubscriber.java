/*
 * Turns a stream of UploadResult items into callbacks for one upload batch and, when the stream
 * ends, reports the batch to the server. onNext casts each item, and onResult sorts it into
 * success, still uploading or failed. Successes are deduplicated, failures are counted and passed
 * to reportError, which reports provider-specific errors through UploadUtils. onComplete hands the
 * collected successes to onAllSuccess and sends the completed results through UploadApi. The sets
 * and the counter belong to the instance, so counts build up across everything this subscriber
 * receives.
 */
package com.velvatra.fileupload;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.elralix.net.lift.ResultSubscriber;
import com.velvatra.fileupload.callback.IUploadResult;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.fileupload.repository.net.UploadApi;
import com.velvatra.fileupload.utils.UploadUtils;
import com.velvatra.util.base.ListUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 上传结果订阅
 */
public abstract class UploadResultSubscriber extends DisposableSubscriber implements IUploadResult {

    /**
     * LinkedHashSet keeps arrival order and drops equal results, so a success emitted twice fires
     * onSuccess and onSuccessCount once. completedResults is the batch reported in onComplete.
     */
    private final Set<UploadResult> successResults = new LinkedHashSet<>();
    private final Set<UploadResult> completedResults = new LinkedHashSet<>();
    /**
     * Failures are not deduplicated, so every failed item adds one; the second failure calls
     * onFailureCount with 2.
     */
    private int failureCount;

    @Override
    public void onNext(Object o) {
        // Items must be UploadResult; anything else throws ClassCastException here.
        UploadResult resultModel = (UploadResult) o;
        onResult(resultModel);
    }

    public void onResult(UploadResult resultModel) {
        // The flags are checked in order, so a result with isSuccess set is handled as a success
        // whatever its other flags are; a result with none of the three flags set is ignored.
        if (resultModel.isSuccess) {
            if (!successResults.contains(resultModel)) {
                successResults.add(resultModel);
                onSuccess(resultModel);
                // The count is the set size after adding; for example, the third distinct success
                // passes 3.
                onSuccessCount(resultModel, successResults.size());

            }
            // Added even for a repeated success; the set collapses equal results, so each one is
            // reported to the server once.
            completedResults.add(resultModel);
        } else if (resultModel.isUploading) {
            onUploading(resultModel);
            // Passes the number of successes so far, which does not include the file still in
            // progress.
            onProgress(resultModel, successResults.size());
        } else if (resultModel.isUploadFailed) {
            onFailure(resultModel);
            failureCount++;
            onFailureCount(resultModel, failureCount);
            // Failures flagged uploadBeforeError are still counted and passed to reportError, but
            // are left out of the server report in onComplete.
            if (!resultModel.uploadBeforeError) {
                completedResults.add(resultModel);
            }
            reportError(resultModel);
        }
    }

    private void reportError(UploadResult failureModel) {
        // Only suppliers exactly equal to "qiniu" or "tencent" are reported; any other value,
        // including null, which TextUtils.equals accepts, is skipped.
        if (TextUtils.equals(failureModel.supplier, "qiniu")) {
            // A nonzero failureCode is reported as a local error with text from
            // UploadUtils.getErrorMessage; a code of 0 reports the provider's own failureMessage
            // instead.
            if (failureModel.failureCode != 0) {
                UploadUtils.reportLocalError(failureModel.businessType,
                        "文件不可用",
                        "七牛云，" + UploadUtils.getErrorMessage(failureModel.failureCode));
            } else {
                UploadUtils.reportQiniuFail(failureModel.businessType,
                        "七牛云上传失败",
                        failureModel.failureMessage);
            }
        } else if (TextUtils.equals(failureModel.supplier, "tencent")) {
            if (failureModel.failureCode != 0) {
                UploadUtils.reportLocalError(failureModel.businessType,
                        "文件不可用",
                        "腾讯云，" + UploadUtils.getErrorMessage(failureModel.failureCode));
            } else {
                UploadUtils.reportTencentFail(failureModel.businessType,
                        "腾讯云上传失败",
                        failureModel.failureMessage);
            }
        }
    }

    @Override
    public void onComplete() {
        // Copies the sets into fresh lists for the callback and the report; a stream that ends
        // with onError reaches neither.
        onAllSuccess(new ArrayList<>(successResults));
        reportResults(new ArrayList<>(completedResults));
    }

    private void reportResults(List<UploadResult> results) {
        // An empty batch, for example one made only of uploadBeforeError failures, sends no
        // request.
        if (ListUtils.isEmpty(results)) {
            return;
        }
        // The inner overrides only call ResultSubscriber, so the report's outcome never reaches
        // the IUploadResult callbacks.
        UploadApi.reportUploadResults(results).subscribeWith(new ResultSubscriber<Boolean>() {
            @Override
            protected void onSuccess(Boolean result) {
                AppMethodBeat.i(28715);
                super.onSuccess(result);
                AppMethodBeat.o(28715);
            }

            @Override
            protected void onFailure(String code, String message) {
                AppMethodBeat.i(28716);
                super.onFailure(code, message);
                AppMethodBeat.o(28716);
            }

            @Override
            public void onError(Throwable e) {
                AppMethodBeat.i(28717);
                super.onError(e);
                AppMethodBeat.o(28717);
            }
        });
    }

    /**
     * Only onFailure, onSuccess and onError are required; the other callbacks default to no-op.
     */
    @Override
    public abstract void onFailure(UploadResult failureResultModel);

    @Override
    public void onProgress(UploadResult resultModel, int previousSuccessCount) {

    }

    @Override
    public void onAllSuccess(List<UploadResult> successResultModels) {

    }

    @Override
    public abstract void onSuccess(UploadResult successResultModel);

    @Override
    public void onSuccessCount(UploadResult resultModel, int currentSuccessCount) {

    }

    @Override
    public void onUploading(UploadResult resultModel) {

    }

    @Override
    public void onFailureCount(UploadResult resultModel, int currentFailureCount) {

    }

    @Override
    public abstract void onError(Throwable throwable);
}
