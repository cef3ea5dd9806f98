/*
 * Carries the shared state of one upload: success flag, remote url and key, local path, size,
 * duration, error text and progress fraction. The image, audio and video result classes extend it
 * with media-specific fields.
 */
package com.velvatra.upload.bean;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * <p>上传结果基类</p>
 */

public class BaseUploadResult {
    public boolean success;

    // 上传成功返回的url
    public String url;
    // 原始文件本地路径
    public String localPath;
    // 文件大小
    public long size;
    // 音视频时长
    public long duration;
    // 文件key
    public String fileKey;
    // 错误信息
    public String error;
    // 上传进度 0～1
    public double percent = 0f;
    // 上传时是否出错
    public boolean uploadError = false;

    // 任务是否完成
    public boolean isTaskComplete() {
        // Completion needs both the success flag and progress of exactly 1.0, so a successful
        // result with percent 0.99 still returns false.
        return success && percent == 1f;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(7067);
        String baseUploadResult = "BaseUploadResult{" +
                "success=" + success +
                ", url='" + url + '\'' +
                ", localPath='" + localPath + '\'' +
                ", size=" + size +
                ", duration=" + duration +
                ", error='" + error + '\'' +
                ", percent=" + percent +
                '}';
        AppMethodBeat.o(7067);
        return baseUploadResult;
    }
}
