/*
 * Three open adapter classes implement the Zego publisher, player and room callbacks with empty
 * bodies. A push manager extends one and overrides only the events it needs, so the other events
 * are silently ignored. The enclosing interface declares no members and only groups the classes.
 */
package com.velvatra.sonalive.internel

import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback
import com.zego.zegoliveroom.callback.IZegoRoomCallback
import com.zego.zegoliveroom.entity.ZegoStreamInfo
import java.util.HashMap

/**
 * Zego callbacks with empty bodies, so a push manager overrides only the events it handles.
 */
interface ZegoSampleCallback {

    open class ZegoPushStreamObserver : IZegoLivePublisherCallback {
        override fun onPublishStateUpdate(stateCode: Int, streamID: String, streamInfo: HashMap<String, Any>) {
        }
    }

    open class PullStreamObserver : IZegoLivePlayerCallback {
        override fun onPlayStateUpdate(stateCode: Int, streamID: String) {
        }
    }

    open class RoomObserver : IZegoRoomCallback {
        override fun onStreamUpdated(type: Int, streamList: Array<ZegoStreamInfo>, roomID: String) {
        }

        /**
         * roomId is nullable here, unlike the non-null roomID of onStreamUpdated.
         */
        override fun onCustomTokenWillExpired(roomId: String?, remainTime: Int) {
        }
    }
}
