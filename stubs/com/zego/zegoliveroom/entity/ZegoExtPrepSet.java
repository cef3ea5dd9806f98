// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): format of the pre-processing callback.
package com.zego.zegoliveroom.entity;

public class ZegoExtPrepSet {
    public boolean encode;
    public int sampleRate;
    public int channel;
    public int samples;
}
