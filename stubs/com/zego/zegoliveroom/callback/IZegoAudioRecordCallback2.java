// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): recorded-audio callback.
package com.zego.zegoliveroom.callback;

public interface IZegoAudioRecordCallback2 {
    void onAudioRecordCallback(byte[] data, int dataSize, int numSamples, int sampleRate, int channelCount);
}
