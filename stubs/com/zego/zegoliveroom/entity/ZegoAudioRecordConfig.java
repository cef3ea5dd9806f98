// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): which audio the record callback delivers.
package com.zego.zegoliveroom.entity;

public class ZegoAudioRecordConfig {
    public int mask;
    public int sampleRate;
    public int channels;
}
