// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): an external audio frame.
package com.zego.zegoavkit2.entities;

import java.nio.ByteBuffer;

public class ZegoAudioFrame {
    public int frameType;
    public int bytesPerSample;
    public int channels;
    public int samples;
    public int sampleRate;
    public int bufLen;
    public ByteBuffer buffer;
}
