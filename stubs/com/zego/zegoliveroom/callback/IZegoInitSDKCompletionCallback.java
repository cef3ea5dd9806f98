// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): init result callback.
package com.zego.zegoliveroom.callback;

public interface IZegoInitSDKCompletionCallback {
    void onInitSDK(int errorCode);
}
