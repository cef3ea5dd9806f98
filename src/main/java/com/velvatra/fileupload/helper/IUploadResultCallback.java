/*
 * Callback an upload handler uses to signal the start of an upload, per-file progress, success and
 * failure, and errors.
 */
package com.velvatra.fileupload.helper;

import com.velvatra.fileupload.repository.model.UploadResult;

public interface IUploadResultCallback {
    void onStart();

    void onError(Throwable throwable);

    void onSuccess(UploadResult resultModel);

    void onUploading(UploadResult resultModel);

    void onFailure(UploadResult failureResultModel);
}
