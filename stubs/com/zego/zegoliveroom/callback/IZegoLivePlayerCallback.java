// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): play state callback.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;

public interface IZegoLivePlayerCallback {
    void onPlayStateUpdate(int stateCode, String streamID);

    default void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {
    }

    default void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
    }

    default void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
    }

    default void onVideoSizeChangedTo(String streamID, int width, int height) {
    }
}
