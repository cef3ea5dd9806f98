package com.velvatra.imservice.base;

import android.content.Context;

import com.velvatra.imservice.media.IAudioPlayer;
import com.velvatra.imservice.media.IAudioRecordCallback;
import com.velvatra.imservice.media.IAudioRecorder;
import com.velvatra.imservice.media.RecordType;

/**
 * 音频服务
 */

public interface IIMMediaManager {

    /**
     * 创建音频播放器
     *
     * @param context 上下文
     */
    IAudioPlayer createAudioPlayer(Context context);

    /**
     * 创建聊天的音频录制器
     *
     * @param context  上下文
     * @param callback 录制音频回调
     */
    IAudioRecorder createAudioRecorder(Context context, IAudioRecordCallback callback);

    /**
     * 创建音频录制器
     */
    IAudioRecorder createAudioRecorderWithType(Context context, RecordType type, int maxDuration, IAudioRecordCallback callback);


}
