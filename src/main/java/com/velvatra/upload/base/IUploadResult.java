/*
 * Callbacks that the three base collectors derive from each upload result, plus onAllUploaded,
 * which receives the result map when the stream ends.
 */
package com.velvatra.upload.base;

import com.velvatra.upload.bean.BaseUploadResult;

import java.util.HashMap;

public interface IUploadResult<T extends BaseUploadResult> {
    void onResultsChanged(T uploadResult, int remainSize);

    void onAllUploaded(HashMap<String, T> results);

    void onEachResult(T uploadResult);

    void onSingleUploadSuccess(T uploadResult, int remainSize);

    void onFileUploaded(T uploadResult);

    void onFileError(T uploadResult);
}
