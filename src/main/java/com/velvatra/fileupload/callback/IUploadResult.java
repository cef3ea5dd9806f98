/*
 * Callbacks that deliver a batch's progress: per-file success, failure and in-progress events,
 * running success and failure counts, and the final list of successes.
 */
package com.velvatra.fileupload.callback;

import com.velvatra.fileupload.repository.model.UploadResult;

import java.util.List;

public interface IUploadResult {
    void onFailure(UploadResult failureResultModel);

    void onProgress(UploadResult resultModel, int previousSuccessCount);

    void onAllSuccess(List<UploadResult> successResultModels);

    void onSuccess(UploadResult resultModel);

    void onSuccessCount(UploadResult resultModel, int currentSuccessCount);

    void onUploading(UploadResult resultModel);

    void onFailureCount(UploadResult resultModel, int currentFailureCount);
}
