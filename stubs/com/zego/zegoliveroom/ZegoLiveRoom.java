// Stand-in for the Zego LiveRoom SDK's ZegoLiveRoom (engine not served; not rebuilt). It keeps
// the room, publish and play state in this process: login joins a local room, a published stream
// becomes playable by id, and playing an id nobody published here fails. No audio or video moves.
package com.zego.zegoliveroom;

import android.view.View;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoExtPrepSet;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class ZegoLiveRoom {
    private static final int ERROR_NO_STREAM = 1104;
    private static final Set<String> publishedStreams = new HashSet<>();
    private static boolean testEnv, hardwareEncoder;
    private static String userId, userName;

    private boolean initialized, cameraEnabled, micEnabled, previewing;
    private String roomId, publishingStream;
    private final Set<String> playing = new HashSet<>();
    private final Set<Integer> pausedModules = new HashSet<>();
    private int captureVolume = 100;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;
    private IZegoRoomCallback roomCallback;
    private IZegoAudioPrepCallback2 prepCallback;
    private IZegoAudioRecordCallback2 recordCallback;

    public static void setTestEnv(boolean enabled) {
        testEnv = enabled;
    }

    public static void requireHardwareEncoder(boolean required) {
        hardwareEncoder = required;
    }

    public static boolean setUser(String id, String name) {
        userId = id;
        userName = name;
        return id != null;
    }

    public boolean initSDK(long appId, byte[] appSign, IZegoInitSDKCompletionCallback callback) {
        initialized = appSign != null && appSign.length > 0;
        if (callback != null) callback.onInitSDK(initialized ? 0 : -1);
        return initialized;
    }

    public boolean unInitSDK() {
        logoutRoom();
        initialized = false;
        return true;
    }

    public boolean enableCamera(boolean enable) {
        cameraEnabled = enable;
        return true;
    }

    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    public void setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
    }

    public boolean loginRoom(String room, int role, IZegoLoginCompletionCallback callback) {
        boolean ok = initialized && room != null && userId != null;
        if (ok) roomId = room;
        if (callback != null) callback.onLoginCompletion(ok ? 0 : -1, new ZegoStreamInfo[0]);
        return ok;
    }

    public boolean logoutRoom() {
        stopPublishing();
        for (String id : new HashSet<>(playing)) stopPlayingStream(id);
        roomId = null;
        return true;
    }

    public boolean startPublishing(String streamId, String title, int flag) {
        boolean ok = roomId != null && streamId != null;
        if (ok) {
            publishingStream = streamId;
            publishedStreams.add(streamId);
        }
        if (publisherCallback != null) {
            publisherCallback.onPublishStateUpdate(ok ? 0 : -1, streamId, new HashMap<String, Object>());
        }
        return ok;
    }

    public boolean stopPublishing() {
        if (publishingStream != null) publishedStreams.remove(publishingStream);
        publishingStream = null;
        return true;
    }

    public boolean startPlayingStream(String streamId, View view) {
        boolean ok = roomId != null && streamId != null && publishedStreams.contains(streamId);
        if (ok) playing.add(streamId);
        if (playerCallback != null) playerCallback.onPlayStateUpdate(ok ? 0 : ERROR_NO_STREAM, streamId);
        return ok;
    }

    public boolean stopPlayingStream(String streamId) {
        return playing.remove(streamId);
    }

    public boolean startPreview() {
        previewing = initialized;
        return previewing;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    public boolean setCaptureVolume(int volume) {
        captureVolume = volume;
        return true;
    }

    /** No audio is captured by the stand-in, so the level is that of silence. */
    public float getCaptureSoundLevel() {
        return 0f;
    }

    public float getSoundLevelOfStream(String streamId) {
        return 0f;
    }

    public void pauseModule(int moduleType) {
        pausedModules.add(moduleType);
    }

    public void resumeModule(int moduleType) {
        pausedModules.remove(moduleType);
    }

    public void setAudioPrepCallback(IZegoAudioPrepCallback2 callback, ZegoExtPrepSet set) {
        prepCallback = callback;
    }

    public boolean enableSelectedAudioRecord(ZegoAudioRecordConfig config) {
        return config != null;
    }

    public boolean setZegoAudioRecordCallback(IZegoAudioRecordCallback2 callback) {
        recordCallback = callback;
        return true;
    }

    public boolean setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
        return true;
    }

    public boolean setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
        return true;
    }

    public boolean setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
        return true;
    }
}
