/*
 * Base Flowable subscriber that collects upload results into a map keyed by local path and turns
 * each raw event into the finer IUploadResult callbacks, which are all empty here for subclasses
 * to override. As a DisposableSubscriber it requests an unbounded amount on start, and disposing
 * it cancels the upstream upload.
 */
package com.velvatra.upload.base;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.upload.bean.BaseUploadResult;

import io.reactivex.subscribers.DisposableSubscriber;

import java.util.HashMap;

public class FileUploadDisposableSubscriber<T extends BaseUploadResult> extends DisposableSubscriber implements IUploadResult<T> {
    /**
     * One entry per local path. Later events for a file replace earlier ones, and duplicate input
     * paths share one entry, so the size is the count of distinct paths seen so far.
     */
    private HashMap<String, T> results;

    public FileUploadDisposableSubscriber() {
        AppMethodBeat.i(6992);
        results = new HashMap<>();
        AppMethodBeat.o(6992);
    }

    @Override
    public void onNext(Object o) {
        AppMethodBeat.i(7014);
        processResult((T) o);
        AppMethodBeat.o(7014);
    }

  /**
   * Order per event: onFileUploaded and onSingleUploadSuccess when percent is 1 and url is
   * non-empty, then onEachResult and onResultsChanged, then onFileError. The count passed is the
   * map size; for example, it is 2 from the first progress event of the second file onward.
   */
  public void processResult(T result) {
        AppMethodBeat.i(6995);
        Log.d("Upload", "UploadResult：" + result.toString() + " url:" + result.url + " progress:" + result.percent);
        results.put(result.localPath,result);
        if (result.percent == 1 && result.url != null  &&  result.url.length() > 0) {
            onFileUploaded(result);
        Log.d("Upload", "SingleUploadResult：" +result.toString() + " url:" + result.url);
            onSingleUploadSuccess(result, results.size());
        }
        onEachResult(result);
        onResultsChanged(result, results.size());
        if (result.uploadError) {
            onFileError(result);
        }
        AppMethodBeat.o(6995);
    }

    /**
     * A stream error ends the upload: onAllUploaded receives the results gathered so far.
     * Subclasses may override to handle the error itself.
     */
    @Override
    public void onError(Throwable t) {
        Log.e("Upload", "UploadError", t);
        onAllUploaded(results);
    }

    @Override
    public void onComplete() {
        AppMethodBeat.i(7000);
        // Normal end of the stream: the same map instance collected during processResult is handed
        // over whole.
        onAllUploaded(results);
        AppMethodBeat.o(7000);
    }

    @Override
    public void onResultsChanged(T uploadResult, int remainSize) {

    }

    @Override
    public void onAllUploaded(HashMap<String, T> results) {

    }

    @Override
    public void onEachResult(T uploadResult) {

    }

    @Override
    public void onSingleUploadSuccess(T uploadResult, int remainSize) {

    }

    @Override
    public void onFileUploaded(T uploadResult) {

    }

    @Override
    public void onFileError(T uploadResult) {

    }
}
