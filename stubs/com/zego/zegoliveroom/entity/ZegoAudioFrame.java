// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): one PCM frame handed to the pre-processing callback.
package com.zego.zegoliveroom.entity;

import java.nio.ByteBuffer;

public class ZegoAudioFrame {
    public ByteBuffer buffer;
    public int bufLen;
}
