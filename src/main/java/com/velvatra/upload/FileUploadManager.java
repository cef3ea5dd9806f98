/*
 * Uploads lists of local image, video and audio files to Qiniu storage one at a time, and exposes
 * each batch as an RxJava Flowable or Observable of per-file results. Every public overload leads
 * to one of three Flowable.create calls. On subscription, each call hands a fresh UploadManager
 * and a copy of the path list to a recursive uploadNext method. That method removes the head path,
 * starts its upload, and calls itself again from the completion callback. Each file emits zero or
 * more progress results and then one final success or error result, and the stream completes once
 * the list is empty or the subscriber has cancelled.
 */
package com.velvatra.upload;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.velvatra.upload.bean.AudioUploadResult;
import com.velvatra.upload.bean.ImageUploadResult;
import com.velvatra.fileupload.repository.model.QiniuResult;
import com.velvatra.upload.bean.VideoUploadResult;
import com.velvatra.upload.utils.QiniuConvertUtils;
import com.velvatra.upload.utils.QiniuUploadUtils;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Observable;

import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileUploadManager {
    /**
     * Built once in the static block, and shared with the static Gson by every completion callback
     * that parses a server response into a QiniuResult.
     */
    private static Type qiniuResultType;
    private static Gson gson;

    static {
        AppMethodBeat.i(6989);
        qiniuResultType = new TypeToken<QiniuResult>() {
        }.getType();
        gson = new Gson();
        AppMethodBeat.o(6989);
    }

    /**
     * Overload without a key prefix: it passes null as fileKey, which reaches
     * QiniuUploadUtils.buildImageKeyWithPrefix for every file.
     */
    public static Observable<ImageUploadResult> uploadCompletedImages(String token, List<String> imagePaths) {
        AppMethodBeat.i(6911);
        Observable<ImageUploadResult> uploadResultObservable = uploadCompletedImages(token, imagePaths, null);
        AppMethodBeat.o(6911);
        return uploadResultObservable;
    }

    /**
     * The same filtered stream as uploadCompletedImagesFlowable, converted to an Observable, so
     * only results that pass isTaskComplete arrive and no backpressure applies downstream.
     */
    public static Observable<ImageUploadResult> uploadCompletedImages(String token, List<String> imagePaths, String fileKey) {
        AppMethodBeat.i(6914);
        Observable<ImageUploadResult> resultObservable = uploadCompletedImagesFlowable(token, imagePaths, fileKey)
                .toObservable();
        AppMethodBeat.o(6914);
        return resultObservable;
    }

    public static Flowable<ImageUploadResult> uploadCompletedImagesFlowable(String token, List<String> imagePaths) {
        AppMethodBeat.i(6917);
        Flowable<ImageUploadResult> uploadResultFlowable = uploadCompletedImagesFlowable(token, imagePaths, null);
        AppMethodBeat.o(6917);
        return uploadResultFlowable;
    }


    /**
     * Keeps only results whose isTaskComplete returns true, which cuts out events that fail that
     * test. The uploads themselves still run file by file exactly as in uploadImagesFlowable.
     */
    public static Flowable<ImageUploadResult> uploadCompletedImagesFlowable(String token, List<String> imagePaths, String fileKey) {
        AppMethodBeat.i(6921);
        Flowable<ImageUploadResult> uploadResultFlowable = uploadImagesFlowable(token, imagePaths, fileKey)
                .filter(ImageUploadResult::isTaskComplete);
        AppMethodBeat.o(6921);
        return uploadResultFlowable;
    }

    /**
     * Observable form with a null key prefix, where every progress update and every final result
     * is delivered.
     */
    public static Observable<ImageUploadResult> uploadImages(String token, List<String> imagePaths) {
        AppMethodBeat.i(6924);
        Observable<ImageUploadResult> uploadResultObservable = uploadImages(token, imagePaths, null);
        AppMethodBeat.o(6924);
        return uploadResultObservable;
    }

    public static Observable<ImageUploadResult> uploadImages(String token, List<String> imagePaths, String fileKey) {
        AppMethodBeat.i(6927);
        Observable<ImageUploadResult> resultObservable = uploadImagesFlowable(token, imagePaths, fileKey)
                .toObservable();
        AppMethodBeat.o(6927);
        return resultObservable;
    }

    public static Flowable<ImageUploadResult> uploadImagesFlowable(String token, List<String> imagePaths) {
        AppMethodBeat.i(6930);
        Flowable<ImageUploadResult> uploadResultFlowable = uploadImagesFlowable(token, imagePaths, null);
        AppMethodBeat.o(6930);
        return uploadResultFlowable;
    }

    /**
     * Cold stream: nothing uploads until subscription, and each new subscriber starts its own
     * upload of the whole list. BUFFER queues every progress event when the consumer is slower
     * than the upload callbacks.
     */
    public static Flowable<ImageUploadResult> uploadImagesFlowable(String token, List<String> imagePaths, String fileKey) {
        AppMethodBeat.i(6934);
        Flowable<ImageUploadResult> uploadResultFlowable = Flowable.create((FlowableOnSubscribe<ImageUploadResult>) e -> {
            startImageUploads(imagePaths, token, fileKey, e);
        }, BackpressureStrategy.BUFFER);
        AppMethodBeat.o(6934);
        return uploadResultFlowable;
    }

    private static void startImageUploads(List<String> imagePaths, String token, String fileKey, FlowableEmitter<ImageUploadResult> e) throws Exception {
        AppMethodBeat.i(6987);
        // A new UploadManager for each subscription; the same instance is passed through all
        // recursive calls for this batch.
        UploadManager manager = new UploadManager();
        // The list is copied into a CopyOnWriteArrayList, so remove(0) consumes the copy and the
        // caller's list stays unchanged.
        uploadNextImage(token, new CopyOnWriteArrayList<>(imagePaths), e, manager, fileKey);
        AppMethodBeat.o(6987);
    }

    private static void uploadNextImage(String token, CopyOnWriteArrayList<String> imagePaths, FlowableEmitter<ImageUploadResult> e, UploadManager manager, String fileKey) {
        AppMethodBeat.i(6938);
        // Ends the chain on an empty list or a cancelled subscriber. An empty input therefore
        // completes at once without emitting any result.
        if (imagePaths.size() == 0 || e.isCancelled()) {
            e.onComplete();
        } else {
            // Files go strictly in input order, one at a time, because the next head is taken only
            // inside the completion callback. Example: for [a, b], a is removed and uploaded and
            // its final result emitted; then b is removed and uploaded; then the empty list
            // completes the stream.
            String path = imagePaths.remove(0);
            // One result object per file. Every progress and final emission for this file passes
            // this same instance, so a stored reference keeps changing until the final event.
            ImageUploadResult uploadResult = new ImageUploadResult();
            uploadResult.localPath = path;
            // A new key is built for each file from the optional prefix; the overloads without
            // fileKey pass null here.
            uploadResult.fileKey = QiniuUploadUtils.buildImageKeyWithPrefix(fileKey);
            // The UploadOptions arguments null, null and false leave extra params and mime type
            // unset and turn CRC checking off. The last argument is the emitter's isCancelled, so
            // disposing downstream also signals the file currently in flight to stop.
            manager.put(path, uploadResult.fileKey, token, (key, info, response) -> {
                        // Parsed before the status check, so on success this one QiniuResult
                        // supplies the key, rotation, size and persistentId.
                        QiniuResult qiniuResult = gson.fromJson(response == null ? "" : response.toString(), qiniuResultType);
                        if (info.isOK()) {
                            // On success the server key becomes url and percent is forced to 1.
                            // The base subscribers test both of these values before calling
                            // onFileUploaded.
                            uploadResult.success = true;
                            uploadResult.url = qiniuResult.key;
                            uploadResult.rotation = qiniuResult.rotate;
                            uploadResult.percent = 1d;
                            uploadResult.width = QiniuConvertUtils.parseInt(qiniuResult.w);
                            uploadResult.height = QiniuConvertUtils.parseInt(qiniuResult.h);
                            uploadResult.persistentId = qiniuResult.persistentId;
                        } else {
                            // On failure, percent keeps whatever value the last progress callback
                            // set, url stays unset, and the SDK error text is copied into error.
                            uploadResult.success = false;
                            uploadResult.uploadError = true;
                            uploadResult.error = info.error;
                        }
                        // The final result is emitted before the next file starts, so downstream
                        // sees each file's outcome in order; a failed file does not stop the rest
                        // of the batch.
                        e.onNext(uploadResult);
                        // Calling back into uploadNextImage here is the only thing that advances
                        // the batch; without it the stream would never complete after the first
                        // file.
                        uploadNextImage(token, imagePaths, e, manager, fileKey);
                    }, new UploadOptions
                    (null, null, false,

                            (key, percent) -> {
                                // Each progress update overwrites percent on the shared result and
                                // emits it again, so one file can produce many onNext events
                                // before its final one.
                                uploadResult.percent = percent;
                                e.onNext(uploadResult);
                            }
                            , e::isCancelled));
        }
        AppMethodBeat.o(6938);
    }

    public static Observable<VideoUploadResult> uploadVideos(String token, List<String> videos) {
        AppMethodBeat.i(6940);
        Observable<VideoUploadResult> uploadResultObservable = uploadVideos(token, videos, null);
        AppMethodBeat.o(6940);
        return uploadResultObservable;
    }

    public static Observable<VideoUploadResult> uploadVideos(String token, List<String> videos, String fileKey) {
        AppMethodBeat.i(6944);
        Observable<VideoUploadResult> resultObservable = uploadVideosFlowable(token, videos, fileKey)
                .toObservable();
        AppMethodBeat.o(6944);
        return resultObservable;
    }

    public static Flowable<VideoUploadResult> uploadVideosFlowable(String token, List<String> videos) {
        AppMethodBeat.i(6947);
        Flowable<VideoUploadResult> uploadResultFlowable = uploadVideosFlowable(token, videos, null);
        AppMethodBeat.o(6947);
        return uploadResultFlowable;
    }

    /**
     * Cold, BUFFER-backed stream with the same sequential scheme as images; each subscriber
     * uploads the whole video list again.
     */
    public static Flowable<VideoUploadResult> uploadVideosFlowable(String token, List<String> videos, String fileKey) {
        AppMethodBeat.i(6949);
        Flowable<VideoUploadResult> uploadResultFlowable = Flowable.create((FlowableOnSubscribe<VideoUploadResult>) e -> {
            startVideoUploads(videos, token, fileKey, e);
        }, BackpressureStrategy.BUFFER);
        AppMethodBeat.o(6949);
        return uploadResultFlowable;
    }

    private static void startVideoUploads(List<String> videos, String token, String fileKey, FlowableEmitter<VideoUploadResult> e) throws Exception {
        AppMethodBeat.i(6983);
        UploadManager manager = new UploadManager();
        uploadNextVideo(token, new CopyOnWriteArrayList<>(videos), e, manager, fileKey);
        AppMethodBeat.o(6983);
    }

    /**
     * Same recursion as uploadNextImage: it takes the head path, uploads it, emits progress and
     * one final result, then recurses from the completion callback until the list is empty or the
     * stream is cancelled.
     */
    private static void uploadNextVideo(String token, CopyOnWriteArrayList<String> videos, FlowableEmitter<VideoUploadResult> e, UploadManager manager, String fileKey) {
        AppMethodBeat.i(6952);
        if (videos.size() == 0 || e.isCancelled()) {
            e.onComplete();
        } else {
            String path = videos.remove(0);
            VideoUploadResult uploadResult = new VideoUploadResult();
            uploadResult.localPath = path;
            // Video keys come from buildVideoKeyWithPrefix; a null prefix comes from the overloads
            // without fileKey.
            uploadResult.fileKey = QiniuUploadUtils.buildVideoKeyWithPrefix(fileKey);
            manager.put(path, uploadResult.fileKey, token, (key, info, response) -> {
                        QiniuResult qiniuResult = gson.fromJson(response == null ? "" : response.toString(), qiniuResultType);
                        // Videos fill the same fields as images, including rotation, width and
                        // height from the parsed response.
                        if (info.isOK()) {
                            uploadResult.success = true;
                            uploadResult.url = qiniuResult.key;
                            uploadResult.rotation = qiniuResult.rotate;
                            uploadResult.percent = 1d;
                            uploadResult.width = QiniuConvertUtils.parseInt(qiniuResult.w);
                            uploadResult.height = QiniuConvertUtils.parseInt(qiniuResult.h);
                            uploadResult.persistentId = qiniuResult.persistentId;
                        } else {
                            uploadResult.success = false;
                            uploadResult.uploadError = true;
                            uploadResult.error = info.error;
                        }
                        e.onNext(uploadResult);
                        uploadNextVideo(token, videos, e, manager, fileKey);
                    }, new UploadOptions
                    (null, null, false,

                            (key, percent) -> {
                                uploadResult.percent = percent;
                                e.onNext(uploadResult);
                            }
                            , e::isCancelled));
        }
        AppMethodBeat.o(6952);
    }

    public static Observable<AudioUploadResult> uploadAudios(String token, List<String> audios) {
        AppMethodBeat.i(6955);
        Observable<AudioUploadResult> uploadResultObservable = uploadAudios(token, audios, null);
        AppMethodBeat.o(6955);
        return uploadResultObservable;
    }

    public static Observable<AudioUploadResult> uploadAudios(String token, List<String> audios, String fileKey) {
        AppMethodBeat.i(6957);
        Observable<AudioUploadResult> resultObservable = uploadAudiosFlowable(token, audios, fileKey)
                .toObservable();
        AppMethodBeat.o(6957);
        return resultObservable;
    }

    public static Flowable<AudioUploadResult> uploadAudiosFlowable(String token, List<String> audios) {
        AppMethodBeat.i(6960);
        Flowable<AudioUploadResult> uploadResultFlowable = uploadAudiosFlowable(token, audios, null);
        AppMethodBeat.o(6960);
        return uploadResultFlowable;
    }

    /**
     * Audio counterpart of the image and video streams: cold, buffered, and uploading one file at
     * a time.
     */
    public static Flowable<AudioUploadResult> uploadAudiosFlowable(String token, List<String> audios, String fileKey) {
        AppMethodBeat.i(6962);
        Flowable<AudioUploadResult> uploadResultFlowable = Flowable.create((FlowableOnSubscribe<AudioUploadResult>) e -> {
            startAudioUploads(audios, token, fileKey, e);
        }, BackpressureStrategy.BUFFER);
        AppMethodBeat.o(6962);
        return uploadResultFlowable;
    }

    private static void startAudioUploads(List<String> audios, String token, String fileKey, FlowableEmitter<AudioUploadResult> e) throws Exception {
        AppMethodBeat.i(6975);
        UploadManager manager = new UploadManager();
        uploadNextAudio(token, new CopyOnWriteArrayList<>(audios), e, manager, fileKey);
        AppMethodBeat.o(6975);
    }

    /**
     * Same recursive chain as the image and video versions, with keys from
     * buildAudioKeyWithPrefix.
     */
    private static void uploadNextAudio(String token, CopyOnWriteArrayList<String> audios, FlowableEmitter<AudioUploadResult> e, UploadManager manager, String fileKey) {
        AppMethodBeat.i(6968);
        if (audios.size() == 0 || e.isCancelled()) {
            e.onComplete();
        } else {
            String path = audios.remove(0);
            AudioUploadResult uploadResult = new AudioUploadResult();
            uploadResult.localPath = path;
            uploadResult.fileKey = QiniuUploadUtils.buildAudioKeyWithPrefix(fileKey);
            manager.put(path, uploadResult.fileKey, token, (key, info, response) -> {
                        QiniuResult qiniuResult = gson.fromJson(response == null ? "" : response.toString(), qiniuResultType);
                        // Audio results get no width, height or rotation; on success only url,
                        // percent and persistentId are filled.
                        if (info.isOK()) {
                            uploadResult.success = true;
                            uploadResult.url = qiniuResult.key;
                            uploadResult.percent = 1d;
                            uploadResult.persistentId = qiniuResult.persistentId;
                        } else {
                            uploadResult.success = false;
                            uploadResult.uploadError = true;
                            uploadResult.error = info.error;
                        }
                        e.onNext(uploadResult);
                        // Advances to the next audio file only after this file's final result has
                        // been emitted.
                        uploadNextAudio(token, audios, e, manager, fileKey);
                    }, new UploadOptions
                    (null, null, false,

                            (key, percent) -> {
                                uploadResult.percent = percent;
                                e.onNext(uploadResult);
                            }
                            , e::isCancelled));
        }
        AppMethodBeat.o(6968);
    }
}
