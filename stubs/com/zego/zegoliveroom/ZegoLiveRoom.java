// Stand-in for the Zego LiveRoom SDK's ZegoLiveRoom (engine not served; not rebuilt). It keeps
// the room, publish and play state in this process: login joins a local room, a published stream
// becomes playable by id, and playing an id nobody published here fails. Login hands back the
// streams published in that room, and the room callbacks of the other members hear of streams
// added (2001) and removed (2002). No audio or video moves.
package com.zego.zegoliveroom;

import android.content.Context;
import android.view.View;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoExtPrepSet;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZegoLiveRoom {
    private static final int ERROR_NO_STREAM = 1104;
    private static final int STREAM_ADDED = 2001;
    private static final int STREAM_DELETED = 2002;
    /** Published stream id -> room it was published in. */
    private static final Map<String, String> publishedStreams = new HashMap<>();
    private static final List<ZegoLiveRoom> inRooms = new ArrayList<>();
    private static boolean testEnv, hardwareEncoder;
    private static int businessType;
    private static String userId, userName;

    private boolean initialized, cameraEnabled, micEnabled, previewing;
    private String roomId, publishingStream;
    private final Set<String> playing = new HashSet<>();
    private final Set<Integer> pausedModules = new HashSet<>();
    private int captureVolume = 100;
    private boolean aec, agc, noiseSuppress;
    private ZegoAvConfig avConfig;
    private final Map<String, Integer> viewModes = new HashMap<>();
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

    public static void setBusinessType(int type) {
        businessType = type;
    }

    /** Init without a result callback; the result is only returned. */
    public boolean initSDK(long appId, byte[] appSign, Context context) {
        // The Context is ignored here, and so is appId in the overload below: initialisation
        // succeeds only when appSign is non-empty.
        return initSDK(appId, appSign, (IZegoInitSDKCompletionCallback) null);
    }

    /**
     * The callback runs before this method returns, whereas the real SDK checks appId and appSign
     * with its servers and reports the result later.
     */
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

    /**
     * The body is empty, so neither option changes anything here, unlike the real SDK, which
     * applies them to the room login.
     */
    public void setRoomConfig(boolean audienceCreateRoom, boolean userStateUpdate) {
    }

    public boolean loginRoom(String room, int role, IZegoLoginCompletionCallback callback) {
        return loginRoom(room, "", role, callback);
    }

    /**
     * roomName and role are ignored. The room exists only inside this process, and the callback
     * runs before this returns, unlike the real SDK, which logs in to a room on its servers.
     */
    public boolean loginRoom(String room, String roomName, int role, IZegoLoginCompletionCallback callback) {
        boolean ok = initialized && room != null && userId != null;
        List<ZegoStreamInfo> streams = new ArrayList<>();
        if (ok) {
            roomId = room;
            if (!inRooms.contains(this)) inRooms.add(this);
            for (Map.Entry<String, String> e : publishedStreams.entrySet()) {
                if (room.equals(e.getValue())) streams.add(info(e.getKey()));
            }
        }
        if (callback != null) callback.onLoginCompletion(ok ? 0 : -1, streams.toArray(new ZegoStreamInfo[0]));
        return ok;
    }

    public boolean logoutRoom() {
        stopPublishing();
        for (String id : new HashSet<>(playing)) stopPlayingStream(id);
        inRooms.remove(this);
        roomId = null;
        return true;
    }

    private static ZegoStreamInfo info(String streamId) {
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = streamId;
        return info;
    }

    /** Tells the other members of this room that a stream came or went. */
    private void notifyRoom(int type, String streamId) {
        for (ZegoLiveRoom other : new ArrayList<>(inRooms)) {
            if (other != this && roomId.equals(other.roomId) && other.roomCallback != null) {
                other.roomCallback.onStreamUpdated(type, new ZegoStreamInfo[]{info(streamId)}, roomId);
            }
        }
    }

    /**
     * title and flag are ignored and no media is sent, unlike the real SDK, which pushes audio and
     * video to its servers. Here the stream only becomes playable by other instances logged into
     * the same room in this process.
     */
    public boolean startPublishing(String streamId, String title, int flag) {
        boolean ok = roomId != null && streamId != null;
        if (ok) {
            publishingStream = streamId;
            publishedStreams.put(streamId, roomId);
            notifyRoom(STREAM_ADDED, streamId);
        }
        if (publisherCallback != null) {
            publisherCallback.onPublishStateUpdate(ok ? 0 : -1, streamId, new HashMap<String, Object>());
        }
        return ok;
    }

    public boolean stopPublishing() {
        if (publishingStream != null) {
            publishedStreams.remove(publishingStream);
            notifyRoom(STREAM_DELETED, publishingStream);
        }
        publishingStream = null;
        return true;
    }

    /**
     * The view is ignored and nothing is drawn into it, unlike the real SDK, which renders the
     * stream there. Play fails with 1104 unless the id was published in the same room in this
     * process.
     */
    public boolean startPlayingStream(String streamId, View view) {
        boolean ok = roomId != null && streamId != null && roomId.equals(publishedStreams.get(streamId));
        if (ok) playing.add(streamId);
        if (playerCallback != null) playerCallback.onPlayStateUpdate(ok ? 0 : ERROR_NO_STREAM, streamId);
        return ok;
    }

    public boolean stopPlayingStream(String streamId) {
        viewModes.remove(streamId);
        return playing.remove(streamId);
    }

    /** How a played stream fills its view; only streams being played take a mode. */
    public boolean setViewMode(int mode, String streamId) {
        if (!playing.contains(streamId)) return false;
        viewModes.put(streamId, mode);
        return true;
    }

    public boolean setAVConfig(ZegoAvConfig config) {
        if (config == null) return false;
        avConfig = config;
        return true;
    }

    public boolean enableAEC(boolean enable) {
        aec = enable;
        return true;
    }

    public boolean enableAGC(boolean enable) {
        agc = enable;
        return true;
    }

    public boolean enableNoiseSuppress(boolean enable) {
        noiseSuppress = enable;
        return true;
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

    /**
     * The format set is ignored, and the callback is stored but never called here, so no
     * pre-processing frames arrive.
     */
    public void setAudioPrepCallback(IZegoAudioPrepCallback2 callback, ZegoExtPrepSet set) {
        prepCallback = callback;
    }

    /**
     * This only checks that config is non-null, and the record callback is never called, so no
     * recorded audio is delivered.
     */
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
