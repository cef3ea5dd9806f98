// Stand-in for the Zego LiveRoom SDK (engine not served; not rebuilt): publish state callback.
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> streamInfo);
}
