// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): side data sent along a published stream; accepted only once enabled.
package com.zego.zegoavkit2.mediaside;

import java.nio.ByteBuffer;

public class ZegoMediaSideInfo {
    private boolean enabled;
    private IZegoMediaSideCallback callback;

    /** Receiver of side data of played streams; null detaches it. */
    public void setZegoMediaSideCallback(IZegoMediaSideCallback callback) {
        this.callback = callback;
    }

    public void setMediaSideFlags(boolean start, boolean onlyAudio, int mediaInfoType, int seiSendType, int channelIndex) {
        enabled = start;
    }

    public boolean sendMediaSideInfo(ByteBuffer data, int dataLen, boolean packet, int channelIndex) {
        return enabled && data != null && dataLen > 0;
    }
}
