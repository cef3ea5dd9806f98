/*
 * Flowable subscriber with the same result handling as FileUploadDisposableSubscriber. It keeps a
 * map of the latest result for each local path and forwards each event to the IUploadResult hooks,
 * which are empty here for subclasses to fill. Unlike that class, it requests everything itself in
 * onSubscribe and keeps no handle for cancelling.
 */
package com.velvatra.upload.base;

import android.util.Log;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.upload.bean.BaseUploadResult;

import io.reactivex.FlowableSubscriber;

import java.util.HashMap;

import org.reactivestreams.Subscription;

public class FileUploadFlowable<T extends BaseUploadResult> implements IUploadResult<T>, FlowableSubscriber {
    /**
     * Latest result per local path; a duplicate path overwrites the earlier entry, so the size
     * counts distinct paths.
     */
    private HashMap<String, T> results;

    public FileUploadFlowable() {
        AppMethodBeat.i(7018);
        results = new HashMap<>();
        AppMethodBeat.o(7018);
    }

    @Override
    public void onNext(Object o) {
        AppMethodBeat.i(7036);
        processResult((T) o);
        AppMethodBeat.o(7036);
    }

    /**
     * Success hooks fire only when percent equals 1 and url is non-empty, which on the streams
     * above happens only on a file's final success event. Error hooks run last, after onEachResult
     * and onResultsChanged.
     */
    public void processResult(T result) {
        AppMethodBeat.i(7020);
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
        AppMethodBeat.o(7020);
    }

    /**
     * A stream error ends the upload: onAllUploaded receives the results gathered so far.
     * Per-file failures arrive as results with uploadError set.
     */
    @Override
    public void onError(Throwable t) {
        Log.e("Upload", "UploadError", t);
        onAllUploaded(results);
    }

    @Override
    public void onComplete() {
        AppMethodBeat.i(7025);
        // onAllUploaded receives the same map that processResult has been filling.
        onAllUploaded(results);
        AppMethodBeat.o(7025);
    }

    @Override
    public void onSubscribe(Subscription s) {
        // Asks for an unbounded amount at once, so the buffered upstream never has to hold events
        // back. The Subscription is not stored, so this class cannot cancel the upload.
        s.request(Long.MAX_VALUE);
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
