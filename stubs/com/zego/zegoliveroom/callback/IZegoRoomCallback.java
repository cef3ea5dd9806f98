// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): room stream-list, connection and token callbacks.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/**
 * Only onStreamUpdated and onCustomTokenWillExpired must be implemented; every other room event
 * has an empty default.
 */
public interface IZegoRoomCallback {
    void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomID);

    void onCustomTokenWillExpired(String roomId, int remainTime);

    default void onKickOut(int reason, String roomID, String customReason) {
    }

    default void onDisconnect(int errorCode, String roomID) {
    }

    default void onReconnect(int errorCode, String roomID) {
    }

    default void onTempBroken(int errorCode, String roomID) {
    }

    default void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList, String roomID) {
    }

    default void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
    }

    default void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomID) {
    }

    default void onNetworkQuality(String userID, int txQuality, int rxQuality) {
    }
}
