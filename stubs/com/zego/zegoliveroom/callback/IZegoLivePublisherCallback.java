// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): publish state callback.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> streamInfo);

    default void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {
    }

    default void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
    }

    default void onCaptureVideoSizeChangedTo(int width, int height) {
    }

    default void onCaptureVideoFirstFrame() {
    }

    default void onCaptureAudioFirstFrame() {
    }
}
