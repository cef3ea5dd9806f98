// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): external audio capture; it keeps the last frame handed in.
package com.zego.zegoavkit2.audiodevice;

import com.zego.zegoavkit2.entities.ZegoAudioFrame;

public class ZegoExternalAudioDevice {
    private static ZegoAudioFrame lastFrame;
    private static boolean capturing;

    public static int onRecordAudioFrame(ZegoAudioFrame frame) {
        capturing = frame != null;
        lastFrame = frame;
        return capturing ? 0 : -1;
    }

    public static void stopCapture() {
        capturing = false;
        lastFrame = null;
    }
}
