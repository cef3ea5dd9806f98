// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): play state callback.
package com.zego.zegoliveroom.callback;

public interface IZegoLivePlayerCallback {
    void onPlayStateUpdate(int stateCode, String streamID);
}
