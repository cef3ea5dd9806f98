// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): room stream-list and token callbacks.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID);

    void onCustomTokenWillExpired(String roomId, int remainTime);
}
