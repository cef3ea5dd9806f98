// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): captured-audio pre-processing callback.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoAudioFrame;

public interface IZegoAudioPrepCallback2 {
    ZegoAudioFrame onAudioPrep(ZegoAudioFrame frame);
}
