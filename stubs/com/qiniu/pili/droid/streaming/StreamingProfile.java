// Stand-in for Qiniu PLDroid streaming's StreamingProfile (engine not served; not rebuilt):
// holds the push settings that the stand-in StreamingManager reads.
package com.qiniu.pili.droid.streaming;

public class StreamingProfile {
    public enum BitrateAdjustMode { Auto, Manual }

    public static class VideoProfile {
        public final int fps, bitrate, maxKeyFrameInterval;
        public final boolean avcBaseline;

        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval, boolean avcBaseline) {
            this.fps = fps;
            this.bitrate = bitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
            this.avcBaseline = avcBaseline;
        }
    }

    public static class AudioProfile {
        public final int sampleRate, bitrate;
        public int channelNumber = 1;

        public AudioProfile(int sampleRate, int bitrate) {
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }
    }

    public static class AVProfile {
        public final VideoProfile video;
        public final AudioProfile audio;

        public AVProfile(VideoProfile video, AudioProfile audio) {
            this.video = video;
            this.audio = audio;
        }
    }

    /** Bitrates in bps and frame rates of the running stream. */
    public static class StreamStatus {
        public int audioBitrate, audioFps, videoBitrate, videoFps;
    }

    String publishUrl;
    AVProfile avProfile;
    BitrateAdjustMode bitrateAdjustMode = BitrateAdjustMode.Auto;
    int pictureResId, encodingWidth, encodingHeight, minBitrate, maxBitrate;

    public StreamingProfile setPublishUrl(String url) {
        publishUrl = url;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile profile) {
        avProfile = profile;
        return this;
    }

    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode mode) {
        bitrateAdjustMode = mode;
        return this;
    }

    public StreamingProfile setPictureStreamingResourceId(int resId) {
        pictureResId = resId;
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        encodingWidth = width;
        encodingHeight = height;
        return this;
    }

    /**
     * Only stored: nothing in this stub reads the range, while the Qiniu SDK keeps the adaptive
     * video bitrate inside it when the adjust mode is Auto.
     */
    public StreamingProfile setVideoAdaptiveBitrateRange(int min, int max) {
        minBitrate = min;
        maxBitrate = max;
        return this;
    }
}
