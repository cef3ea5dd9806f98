/*
 * Uploads one prepared file to Qiniu storage and reports progress and completion. A caller first
 * picks the file and a random remote key through a prepare method, optionally sets a tag, then
 * starts an upload. These all write shared fields on the instance, so a second prepare before an
 * upload replaces the first. Progress always goes to EventBus. Completion goes to EventBus for
 * upload and uploadCancellable, and to the given callback for the other upload methods. One
 * cancelled flag, reset as each upload starts, is polled by both option sets.
 */
package com.velvatra.android.h5container.plugin.audio;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.velvatra.util.log.LogUtil;

import java.io.File;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class QiniuUploadManager {
    public static final String UPLOAD_PREFIX = "upload/";
    public static final String AUDIO_PREFIX = "audio/";
    public static final String VIDEO_PREFIX = "video/";
    public static final String MP4_SUFFIX = ".mp4";
    public static final String M4A_SUFFIX = ".m4a";
    public static final String JPG_SUFFIX = ".jpg";
    private static volatile QiniuUploadManager instance;
    private UploadManager uploadManager;
    private volatile boolean cancelled = false;

    private File file;
    private String remoteKey;
    private String tag;

    /**
     * Used by doUpload; logs the response and posts a completion event with the tag read at
     * completion time.
     */
    private UpCompletionHandler completionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, JSONObject response) {
            LogUtil.log("QiniuUploadManager", new Gson().toJson(response));
            EventBus.getDefault().post(new QiniuUploadEvent(tag, key, info, response));
        }
    };

    private UploadOptions cancelOptions;
    private UploadOptions progressOptions;

    private UploadProgressListener progressListener;

    public QiniuUploadManager() {
        uploadManager = new UploadManager();

        // No progress handler is wired, so uploads with these options post no progress events.
        cancelOptions = new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        });

        // Fourth argument is the progress handler and fifth the cancellation signal, so these
        // uploads report progress and can be cancelled.
        progressOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // A listener set by uploadWithListener stays set until its upload completes. Until
                // then it receives progress for every upload using progressOptions.
                if (progressListener != null) {
                    progressListener.onProgress(key, percent);
                }
                // Posted on every update whether or not a listener is set.
                EventBus.getDefault().post(new QiniuUploadEvent(tag, key, percent));
            }
        }, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        });
    }

    /**
     * Double-checked locking on the volatile field shares one manager, though the public
     * constructor can still make separate instances.
     */
    public static QiniuUploadManager getInstance() {
        if (instance == null) {
            synchronized (QiniuUploadManager.class) {
                if (instance == null) {
                    instance = new QiniuUploadManager();
                }
            }
        }
        return instance;
    }

    public void upload(String token) {
        doUpload(token, progressOptions);
    }

    /**
     * Completion goes only to callback, not EventBus; callback must be non-null or completion
     * throws.
     */
    public void uploadWithCallback(final String token, final UploadCallback callback) {
        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                QiniuUploadEvent event = new QiniuUploadEvent(tag, key, info, response);
                callback.complete(event);
            }
        };
        doUploadWithHandler(token, completionHandler, progressOptions);
    }

    public void uploadWithListener(final String token, final UploadCallback callback, final UploadProgressListener progressListener) {
        this.progressListener = progressListener;
        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Clears the field only if no later uploadWithListener replaced it, so a newer
                // upload keeps its listener.
                if (QiniuUploadManager.this.progressListener == progressListener) {
                    QiniuUploadManager.this.progressListener = null;
                }
                QiniuUploadEvent event = new QiniuUploadEvent(tag, key, info, response);
                callback.complete(event);
            }
        };
        doUploadWithHandler(token, completionHandler, progressOptions);
    }

    /**
     * fullKey becomes prefix plus key, e.g. "p/" and "audio/x.m4a" give "p/audio/x.m4a".
     */
    public void uploadWithPrefix(final String token, final String prefix, final UploadCallback callback) {
        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                QiniuUploadEvent event = new QiniuUploadEvent(tag, key, info, response);
                event.fullKey = prefix + key;
                callback.complete(event);
            }
        };
        doUploadWithHandler(token, completionHandler, progressOptions);
    }

    public void uploadCancellable(String token) {
        doUpload(token, cancelOptions);
    }

    /**
     * Does nothing if no file was prepared; otherwise clears any earlier cancel, so cancel() only
     * works after this call.
     */
    public void doUpload(String token, UploadOptions uploadOptions) {
        if (file == null) {
            return;
        }
        cancelled = false;
        uploadManager.put(file, remoteKey, token, completionHandler, uploadOptions);
    }

    public void doUploadWithHandler(String token, UpCompletionHandler completionHandler, UploadOptions uploadOptions) {
        if (file == null) {
            return;
        }
        cancelled = false;
        uploadManager.put(file, remoteKey, token, completionHandler, uploadOptions);
    }

    public QiniuUploadManager setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * Key is dir + UUID + suffix, so dir needs its trailing slash, e.g. prepareAudio(file,
     * "audio/") gives "audio/<uuid>.m4a", which isAudioKey accepts.
     */
    private QiniuUploadManager prepareFile(File file, String dir, String suffix) {
        this.file = file;
        this.remoteKey = dir + randomKey() + suffix;
        return this;
    }

    public QiniuUploadManager prepareImage(File file, String dir) {
        return prepareFile(file, dir, JPG_SUFFIX);
    }

    public QiniuUploadManager prepareAudio(File file, String dir) {
        return prepareFile(file, dir, M4A_SUFFIX);
    }

    public QiniuUploadManager prepareVideo(File file, String dir) {
        return prepareFile(file, dir, MP4_SUFFIX);
    }

    private String randomKey() {
        return UUID.randomUUID().toString();
    }

    /**
     * Both option sets poll this flag, so it stops whichever upload is running.
     */
    public void cancel() {
        cancelled = true;
    }

    public String getRemoteKey() {
        return remoteKey;
    }

    public interface UploadCallback {
        void complete(QiniuUploadEvent event);
    }

    public interface UploadProgressListener {
        void onProgress(String key, double percent);
    }
}
