package com.velvatra.android.record;

import android.util.Size;

/**
 * What a recording is written to and how it is encoded. create gives the settings for a short
 * 720p clip with mono AAC sound and no length limit.
 */
public class RecordConfig {

    private final String outputFile;
    private int maxDuration = 0;
    private int audioBitRate = 64000;
    private int audioChannels = 1;
    private int audioSampleRate = 44100;
    private Size videoSize = new Size(1280, 720);
    private int videoBitRate = 2000000;

    private RecordConfig(String outputFile) {
        this.outputFile = outputFile;
    }

    public static RecordConfig create(String outputFile) {
        return new RecordConfig(outputFile);
    }

    public String getOutputFile() {
        return outputFile;
    }

    /**
     * In milliseconds; 0 means no limit.
     */
    public int getMaxDuration() {
        return maxDuration;
    }

    public int getAudioBitRate() {
        return audioBitRate;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public int getAudioSampleRate() {
        return audioSampleRate;
    }

    public Size getVideoSize() {
        return videoSize;
    }

    public int getVideoBitRate() {
        return videoBitRate;
    }
}
