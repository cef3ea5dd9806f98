/*
 * Observer version of the upload result collector, for the Observable overloads. Each event is
 * stored by local path and dispatched to the IUploadResult hooks, which are empty by default. On
 * completion or error, the whole map goes to onAllUploaded.
 */
package com.velvatra.upload.base;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.upload.bean.BaseUploadResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;

public class FileUploadObservable<T extends BaseUploadResult> implements IUploadResult<T>, Observer {


    /**
     * Latest result per local path, replaced on every progress and final event; its size is the
     * count of distinct paths seen.
     */
    private HashMap<String, T> results;

    public FileUploadObservable() {
        AppMethodBeat.i(7040);
        results = new HashMap<>();
        AppMethodBeat.o(7040);
    }

    @Override
    public void onNext(Object o) {
        AppMethodBeat.i(7056);
        processResult((T) o);
        AppMethodBeat.o(7056);
    }

    /**
     * Same checks as the Flowable collectors, but onFileError runs before onEachResult and
     * onResultsChanged here, so a subclass sees the error before the generic callbacks.
     */
    public void processResult(T result) {
        AppMethodBeat.i(7044);
        Log.d("Upload", "UploadResult：" + result.toString() + " url:" + result.url + " progress:" + result.percent);
        results.put(result.localPath,result);
        if (result.percent == 1 && result.url != null  &&  result.url.length() > 0) {
            onFileUploaded(result);
        Log.d("Upload", "SingleUploadResult：" +result.toString() + " url:" + result.url);
            onSingleUploadSuccess(result, results.size());
        }
        if (result.uploadError) {
            onFileError(result);
        }
        onEachResult(result);
        onResultsChanged(result, results.size());
        AppMethodBeat.o(7044);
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
        AppMethodBeat.i(7049);
        // Passes the accumulated map, including failed files, which carry uploadError set.
        onAllUploaded(results);
        AppMethodBeat.o(7049);
    }

    /**
     * The Disposable is ignored, so this observer itself has no way to stop an upload in progress.
     */
    @Override
    public void onSubscribe(Disposable d) {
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
