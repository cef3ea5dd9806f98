// Stand-in for Qiniu PLDroid streaming's AVCodecType (engine not served; not rebuilt).
package com.qiniu.pili.droid.streaming;

public enum AVCodecType {
    HW_AUDIO_CODEC, HW_VIDEO_YUV_AS_INPUT_WITH_HW_AUDIO_CODEC, SW_VIDEO_WITH_HW_AUDIO_CODEC
}
