/*
 * Carries one progress or completion update for an upload, with the caller's tag. The constructor
 * used sets type, so only progress events hold progress, and only completion events hold
 * responseInfo and responseBody.
 */
package com.velvatra.android.h5container.plugin.audio;

import android.text.TextUtils;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/**
 * 全局统一的上传事件
 */
public class QiniuUploadEvent {

    public static final int TYPE_PROGRESS = 0;
    public static final int TYPE_COMPLETE = 1;

    public String tag;

    public String key;

    /**
     * Filled by QiniuUploadManager.uploadWithPrefix as the given prefix plus key.
     */
    public String fullKey;

    public int type;

    public double progress;

    public ResponseInfo responseInfo;

    public JSONObject responseBody;


    /**
     * Leaves type at 0, which equals TYPE_PROGRESS.
     */
    public QiniuUploadEvent() {
    }

    public QiniuUploadEvent(String tag, String key, double progress) {
        this.type = TYPE_PROGRESS;
        this.tag = tag;
        this.key = key;
        this.progress = progress;
    }

    public QiniuUploadEvent(String tag, String key, ResponseInfo responseInfo, JSONObject responseBody) {
        this.type = TYPE_COMPLETE;
        this.tag = tag;
        this.key = key;
        this.responseInfo = responseInfo;
        this.responseBody = responseBody;
    }

    /**
     * Null or empty keys return false; e.g. prepareImage with dir "upload/" yields
     * "upload/<uuid>.jpg", which matches.
     */
    public boolean isUploadKey() {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        return key.startsWith(QiniuUploadManager.UPLOAD_PREFIX);
    }

    public boolean isAudioKey() {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        return key.startsWith(QiniuUploadManager.AUDIO_PREFIX);
    }

    public boolean isVideoKey() {
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        return key.startsWith(QiniuUploadManager.VIDEO_PREFIX);
    }

}
