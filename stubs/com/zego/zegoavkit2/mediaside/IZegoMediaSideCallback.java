// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): side data received along a played stream.
package com.zego.zegoavkit2.mediaside;

import java.nio.ByteBuffer;

public interface IZegoMediaSideCallback {
    void onRecvMediaSideInfo(String streamID, ByteBuffer data, int dataLen);
}
