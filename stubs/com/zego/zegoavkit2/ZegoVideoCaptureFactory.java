// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): factory of external video capture devices.
package com.zego.zegoavkit2;

public abstract class ZegoVideoCaptureFactory {
    public abstract ZegoVideoCaptureDevice create(String deviceId);

    public abstract void destroy(ZegoVideoCaptureDevice device);
}
