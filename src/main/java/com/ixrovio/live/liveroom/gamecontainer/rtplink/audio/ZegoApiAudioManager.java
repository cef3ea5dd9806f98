/*
 * Connects the local user to a ZegoLiveRoom audio room and reports its progress through
 * AudioCallBack. joinChannel sets up the SDK and logs in; a successful login records the room's
 * streams, installs the player, publisher, room and media-side callbacks, starts a call-state
 * listener, plays every other stream and publishes the user's own. The player and publisher
 * callbacks share the playSucceeded and publishSucceeded flags and report onSuccess only once both
 * have succeeded, which also starts a three-second sound-level poll. Some play and publish
 * failures are retried on five-second RxJava timers. release runs when called directly or when the
 * last known stream leaves, and tears all of this down.
 */
package com.ixrovio.live.liveroom.gamecontainer.rtplink.audio;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrovio.baselive.user.LiveUserManager;
import com.ixrovio.baselive.user.model.LiveUserInfo;
import com.mivomex.common.SimpleSubscriber;
import com.velvatra.android.security.securityservice.SecurityService;
import com.velvatra.debugservice.DebugService;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.util.log.LogUtil;
import com.zego.zegoavkit2.mediaside.ZegoMediaSideInfo;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class ZegoApiAudioManager implements IAudioManager {
    private static final int RETRY_DELAY_SECONDS = 5;
    private ZegoLiveRoom liveRoom;
    private ZegoMediaSideInfo mediaSideInfo;
    /**
     * Streams currently known in the room, keyed by stream ID; it is filled at login and updated
     * by stream add and remove events, and release runs when a removal empties it.
     */
    private Map<String, ZegoStreamInfo> streamInfoMap;
    private String publishStreamId;
    /**
     * Only the most recently started remote stream; reportSoundLevel reads the playback level of
     * this one stream.
     */
    private String playStreamId;
    private Disposable soundLevelTimer;
    private AudioCallBack audioCallBack;

    /**
     * Holds only the latest play retry; every play retry is also added to playRetryTasks, so
     * release can cancel all of them, not just the last.
     */
    private Disposable playRetryTask;
    private final CompositeDisposable playRetryTasks = new CompositeDisposable();
    private Disposable publishRetryTask;
    /**
     * publishSucceeded and playSucceeded are set by the two SDK callbacks, and the later of the
     * two calls updatePublishState(true).
     */
    private boolean publishSucceeded;
    private boolean playSucceeded;
    /**
     * True after onSuccess has been reported; failure paths clear it directly, and
     * reportSoundLevel reports silence while it is false.
     */
    private boolean publishing;
    private boolean roomLoggedIn;
    private boolean micEnabled = true;
    private ZegoPhoneStateListener phoneStateListener;
    /**
     * Set while the phone rings so that the idle state resumes the module only if this listener
     * paused it.
     */
    private boolean pausedByCall = false;

    public ZegoApiAudioManager() {
        streamInfoMap = new ConcurrentHashMap<>();
        liveRoom = new ZegoLiveRoom();
        mediaSideInfo = new ZegoMediaSideInfo();
    }


    @Override
    public void joinChannel(String roomId, String streamId, AudioCallBack callBack) {
        // The SDK is set up again on every join, because release uninitializes it.
        initSdk();
        // A join while already in a room logs out of the previous room first, so only one room
        // login is active.
        if (roomLoggedIn) {
            liveRoom.logoutRoom();
        }
        LogUtil.i("[LiveRoom][ZegoApiManager] loginRoom(roomId:" + roomId + ", streamId:" + streamId + ")");
        // All per-session flags are reset before login, because the login callback and the play
        // and publish callbacks read them.
        roomLoggedIn = true;
        publishing = false;
        playSucceeded = false;
        publishSucceeded = false;
        micEnabled = true;
        publishStreamId = streamId;
        pausedByCall = false;
        audioCallBack = callBack;

        liveRoom.setRoomConfig(true, true);
        // The lambda runs when login completes; any state code other than 0 goes to onError, and 0
        // continues with the room's existing streams.
        liveRoom.loginRoom(roomId, "", 2, (stateCode,zegoStreamInfos) -> {
            LogUtil.i("[LiveRoom][ZegoApiManager] loginRoom stateCode : " + stateCode);
            LogUtil.i("[LiveRoom][ZegoApiManager] loginRoom zegoStreamInfos size : " + (zegoStreamInfos != null ? zegoStreamInfos.length : 0));
            if (stateCode == 0) {
                onLoginStreams(zegoStreamInfos);
            } else {
                notifyLoginFailed(stateCode);
            }
        });
    }

    @Override
    public void release() {
        // Guarded by roomLoggedIn, so a second call, or a call from onStreamsRemoved after a
        // direct release, does nothing.
        if (!roomLoggedIn) {
            return;
        }
        LogUtil.i("[LiveRoom][ZegoApiManager] logoutRoom()");
        roomLoggedIn = false;
        if (playRetryTask != null && !playRetryTask.isDisposed()) {
            playRetryTask.dispose();
        }
        // clear disposes every pending play retry, so no timer calls playStream after logout.
        playRetryTasks.clear();
        if (publishRetryTask != null && !publishRetryTask.isDisposed()) {
            publishRetryTask.dispose();
        }
        // Reports onStop through updatePublishState before the media is stopped; publishing
        // becomes false, so the sound-level timer is not restarted.
        updatePublishState(false);
        updateSoundLevelTimer(false);
        stopPublishing();
        stopAllStreams();
        stopPhoneStateListener();
        // The callbacks are removed before logout, so the SDK does not deliver events to this
        // object during teardown.
        mediaSideInfo.setZegoMediaSideCallback(null);
        liveRoom.setZegoLivePublisherCallback(null);
        liveRoom.setZegoLivePlayerCallback(null);
        liveRoom.setZegoRoomCallback(null);
        liveRoom.logoutRoom();
        liveRoom.unInitSDK();
    }

    @Override
    public boolean isJoined() {
        // Outside a room it returns true without touching the SDK.
        if (!roomLoggedIn) {
            return true;
        }
        // Toggles the microphone: the SDK is asked for the opposite of micEnabled, and the flag
        // flips only if enableMic returns true. The result is the new state, so from enabled one
        // call gives false and the next gives true.
        if (liveRoom.enableMic(!micEnabled)) {
            micEnabled = !micEnabled;
        }
        return micEnabled;
    }


    private void initSdk() {
        LiveUserInfo userInfo = LiveUserManager.getInstance().getUserInfo();
        ZegoLiveRoom.setUser(userInfo.getUid(), userInfo.getUsername());
        ZegoLiveRoom.setBusinessType(0);
        // The SDK test environment is used only when both logging and debug mode are on.
        ZegoLiveRoom.setTestEnv(EnvironmentService.getInstance().isLogEnabled() && DebugService.getInstance().isDebugEnabled());
        boolean result = liveRoom.initSDK(SecurityService.getInstance().getKey5(), SecurityService.getInstance().getKey6(), EnvironmentService.getInstance().getContext());
        if (result) {
            LogUtil.i("[LiveRoom][ZegoApiManager] initSDK success uid : " + userInfo.getUid());
            // The audio settings are applied only after initSDK returns true; on failure only an
            // error is logged, and joinChannel still goes on to log in.
            liveRoom.setAVConfig(new ZegoAvConfig(3));
            liveRoom.enableAEC(true);
            liveRoom.enableAGC(true);
            liveRoom.enableNoiseSuppress(true);
            liveRoom.enableCamera(false);
            liveRoom.enableMic(true);
        } else {
            LogUtil.e("[LiveRoom][ZegoApiManager] initSDK failed");
        }
    }

    private void onLoginStreams(ZegoStreamInfo[] infos) {
        // The map is rebuilt from the login result, so streams from a previous room do not remain.
        streamInfoMap.clear();
        if (infos != null) {
            for (ZegoStreamInfo info : infos) {
                streamInfoMap.put(info.streamID, info);
            }
        }
        // The callbacks are installed before any play or publish call, so the state updates from
        // those calls are received.
        setPlayerCallback();
        setPublisherCallback();
        setRoomCallback();
        setMediaSideCallback();
        startPhoneStateListener();
        // Playback starts before publishing, but onSuccess waits for both results, whichever
        // arrives first.
        playAllStreams();
        startPublishing();
    }

    private void notifyLoginFailed(int stateCode) {
        if (audioCallBack != null) {
            audioCallBack.onError(stateCode);
        }
    }

    private void setPlayerCallback() {
        liveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int stateCode, String streamID) {
                // State 0 counts as success; codes 6 and 7 take the failure path, and any other
                // code also falls to the success branch.
                if (stateCode == 6 || stateCode == 7) {
                    LogUtil.e("[LiveRoom][ZegoApiManager] onPlayStateUpdate failed : (stateCode:" + stateCode + ", streamId:" + streamID + ")");
                    if (!TextUtils.isEmpty(streamID)) {
                        // After five seconds the same stream is started again, but only when the
                        // timer result reports success; an empty stream ID gets no retry.
                        playRetryTask = Flowable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS).subscribeWith(new SimpleSubscriber<Long>() {
                            @Override
                            protected void onResult(boolean isSuccess, Long aLong) {
                                if (isSuccess) {
                                    playStream(streamID);
                                }
                            }
                        });
                        // Each retry is kept in the composite so release can cancel all pending
                        // ones.
                        playRetryTasks.add(playRetryTask);
                    }
                    // A play failure clears publishing and stops the sound-level poll without
                    // calling onStop; a later success reports onSuccess again.
                    publishing = false;
                    updateSoundLevelTimer(false);
                } else {
                    // If play succeeds first and publish succeeds later, the publisher callback
                    // makes the updatePublishState(true) call instead.
                    playSucceeded = true;
                    if (publishSucceeded) {
                        updatePublishState(true);
                    }
                    LogUtil.i("[LiveRoom][ZegoApiManager] onPlayStateUpdate success streamID : " + streamID);
                }
            }

            @Override
            public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality quality) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserID, String fromUserName, String roomID) {
            }

            @Override
            public void onVideoSizeChangedTo(String streamID, int width, int height) {
            }

            @Override
            public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {
            }
        });
    }

    private void updatePublishState(boolean succeeded) {
        // Duplicate successes are dropped. For example, if two remote streams both start playing
        // after publishing succeeded, the first call reports onSuccess and sets publishing, and
        // the second returns here. A false value always passes and reports onStop.
        if (publishing && succeeded) {
            return;
        }
        publishing = succeeded;
        if (audioCallBack != null) {
            if (succeeded) {
                audioCallBack.onSuccess();
            } else {
                audioCallBack.onStop();
            }
        }
        // The sound-level poll starts only on success; on failure the timer is stopped elsewhere.
        if (publishing) {
            updateSoundLevelTimer(true);
        }

    }

    private void setPublisherCallback() {
        liveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> hashMap) {
                // Any non-zero code is a failure, but only code 7 schedules a new publish after
                // five seconds; other codes leave publishing stopped.
                if (stateCode != 0) {
                    LogUtil.e("[LiveRoom][ZegoApiManager] onPublishStateUpdate failed : (stateCode:" + stateCode + ", streamId:" + streamID + ")");
                    // Only the latest publish retry is kept, and release disposes it.
                    if (stateCode == 7) {
                        publishRetryTask = Flowable.timer(RETRY_DELAY_SECONDS, TimeUnit.SECONDS).subscribeWith(new SimpleSubscriber<Long>() {
                            @Override
                            protected void onResult(boolean isSuccess, Long aLong) {
                                if (isSuccess) {
                                    startPublishing();
                                }
                            }
                        });
                    }

                    // Like a play failure, this clears publishing without onStop, so a later
                    // success of both results reports onSuccess again.
                    publishing = false;
                    updateSoundLevelTimer(false);
                } else {
                    // onSuccess is reported here only if some remote stream has already played.
                    publishSucceeded = true;
                    if (playSucceeded) {
                        updatePublishState(true);
                    }
                    LogUtil.i("[LiveRoom][ZegoApiManager] onPublishStateUpdate success streamID : " + streamID);
                }
            }

            @Override
            public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {

            }

            @Override
            public void onJoinLiveRequest(int requestID, String fromUserID, String fromUserName, String roomID) {
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int width, int height) {
            }

            @Override
            public void onCaptureVideoFirstFrame() {
            }

            @Override
            public void onCaptureAudioFirstFrame() {
            }
        });
    }

    private void setRoomCallback() {
        liveRoom.setZegoRoomCallback(new IZegoRoomCallback() {

            @Override
            public void onKickOut(int reason, String roomId, String customReason) {

            }

            @Override
            public void onDisconnect(int errorCode, String roomID) {
            }

            @Override
            public void onReconnect(int errorCode, String roomID) {
            }

            @Override
            public void onTempBroken(int errorCode, String roomID) {
            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] listStream, String roomID) {
                // A null or empty list is ignored, so the listStream[0] reads in the log lines
                // below are always valid.
                if (listStream == null || listStream.length <= 0) {
                    return;
                }
                // Type 2001 adds and plays the listed streams, and 2002 removes and stops them;
                // other types are ignored.
                switch (type) {
                    case 2001:
                        LogUtil.i("[LiveRoom][ZegoApiManager] onStreamUpdated added : " + listStream[0].streamID + ",  listStream size : " + listStream.length);
                        onStreamsAdded(listStream);
                        break;
                    case 2002:
                        LogUtil.i("[LiveRoom][ZegoApiManager] onStreamUpdated deleted : " + listStream[0].streamID + ",  listStream size : " + listStream.length);
                        onStreamsRemoved(listStream);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] listStream, String roomID) {
            }

            @Override
            public void onRecvCustomCommand(String userID, String userName, String content, String roomID) {
            }


            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomID) {

            }

            @Override
            public void onCustomTokenWillExpired(String appID, int remainTimeInSecond) {

            }

            @Override
            public void onNetworkQuality(String streams, int quality, int qualityFromServer) {

            }
        });
    }

    private void setMediaSideCallback() {
        mediaSideInfo.setZegoMediaSideCallback((streamID, data, dataLength) -> {
            try {
                // The bytes are read only when the buffer has data left; any exception is caught
                // and dropped, so it never reaches the SDK caller.
                if (audioCallBack != null && data.hasRemaining()) {
                    // The array covers only the bytes from the buffer's position to its limit, and
                    // the SDK's dataLength is passed on alongside it.
                    byte[] bytes = new byte[data.remaining()];
                    data.get(bytes);
                    audioCallBack.onReceiveSEI(bytes, dataLength);
                }
            } catch (Exception ignored) {

            }
        });
    }

    private void startPublishing() {
        LogUtil.i("[LiveRoom][ZegoApiManager] startPublishing(streamId:" + publishStreamId + ")");
        liveRoom.startPublishing(publishStreamId, "", 0);
    }

    private void stopPublishing() {
        LogUtil.i("[LiveRoom][ZegoApiManager] stopPublishing()");
        liveRoom.stopPublishing();
    }

    private void onStreamsAdded(ZegoStreamInfo[] listStream) {

        for (ZegoStreamInfo info : listStream) {
            streamInfoMap.put(info.streamID, info);
        }
        // New streams are started right away; playStream skips the local publish stream if it
        // appears among them.
        playStreams(listStream);
    }

    private void onStreamsRemoved(ZegoStreamInfo[] listStream) {
        for (ZegoStreamInfo info : listStream) {
            streamInfoMap.remove(info.streamID);
        }
        stopStreams(listStream);
        // When the last known stream leaves, the whole session is released, including the user's
        // own publishing.
        if (streamInfoMap.isEmpty()) {
            release();
        }
    }

    private void playAllStreams() {
        // With no known streams there is nothing to play, and the array conversion is skipped.
        if (streamInfoMap == null || streamInfoMap.isEmpty()) {
            return;
        }
        // toArray fills this presized array; for example, three known streams give a three-slot
        // array passed to playStreams.
        ZegoStreamInfo[] zegoStreamInfos = new ZegoStreamInfo[streamInfoMap.size()];
        playStreams(streamInfoMap.values().toArray(zegoStreamInfos));
    }

    private void stopAllStreams() {
        if (streamInfoMap == null || streamInfoMap.isEmpty()) {
            return;
        }
        ZegoStreamInfo[] zegoStreamInfos = new ZegoStreamInfo[streamInfoMap.size()];
        stopStreams(streamInfoMap.values().toArray(zegoStreamInfos));
    }

    private void playStreams(ZegoStreamInfo[] streams) {
        for (ZegoStreamInfo info : streams) {
            playStream(info.streamID);
        }
    }

    private void stopStreams(ZegoStreamInfo[] streams) {
        for (ZegoStreamInfo info : streams) {
            stopPlayStream(info.streamID);
        }
    }

    private void playStream(String streamId) {
        // Empty IDs and the user's own publish stream are skipped, so the local audio is never
        // played back.
        if (TextUtils.isEmpty(streamId) || streamId.equals(publishStreamId)) {
            return;
        }
        // This is overwritten on each start, so with several remote streams the sound level comes
        // from whichever started last.
        playStreamId = streamId;
        LogUtil.i("[LiveRoom][ZegoApiManager] startPlayStream(streamId:" + streamId + ")");
        liveRoom.startPlayingStream(streamId, null);
    }

    private void stopPlayStream(String streamId) {
        LogUtil.i("[LiveRoom][ZegoApiManager] stopPlayStream(streamId:" + streamId + ")");
        liveRoom.stopPlayingStream(streamId);
    }

    private void updateSoundLevelTimer(boolean start) {
        // Any existing poll is disposed first, so at most one interval runs at a time.
        if (soundLevelTimer != null) {
            soundLevelTimer.dispose();
        }
        if (start) {

            // Polls every three seconds from the moment of subscription until it is disposed,
            // either here or by release.
            soundLevelTimer = Observable.interval(3, TimeUnit.SECONDS)
                    .subscribe(aLong -> reportSoundLevel(aLong));
        }
    }

    private void reportSoundLevel(Long aLong) throws Exception {
        // The int cast drops any fractional part, so a level counts as sound only when it is at
        // least 2 after the cast.
        int captureSound = (int) liveRoom.getCaptureSoundLevel();
        int playSound = (int) liveRoom.getSoundLevelOfStream(playStreamId);
        boolean hasCaptureSound = false;
        boolean hasPlaySound = false;
        // Outside publishing, both flags stay false. While publishing, for example, a capture
        // level of 5 gives true only if micEnabled is set, and a play level of 1 gives false.
        if (publishing) {
            hasCaptureSound = captureSound > 1 && micEnabled;
            hasPlaySound = playSound > 1;
        }
        if (audioCallBack != null) {
            audioCallBack.onVoice(hasCaptureSound, hasPlaySound);
        }
        LogUtil.i("[LiveRoom][ZegoApiManager] captureSound volume : " + captureSound + "  anchorSound volume : " + playSound);
    }

    private void startPhoneStateListener() {
        // The old listener is unregistered first, so repeated logins do not leave several
        // listeners registered.
        stopPhoneStateListener();
        phoneStateListener = new ZegoPhoneStateListener();
        // If the telephony service is missing, the new listener stays assigned but is never
        // registered.
        TelephonyManager telephonyManager = (TelephonyManager) EnvironmentService.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void stopPhoneStateListener() {
        TelephonyManager telephonyManager = (TelephonyManager) EnvironmentService.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return;
        }
        if (phoneStateListener != null) {
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
            // pausedByCall is cleared, so a later idle state cannot resume the module for a
            // listener that has already been removed.
            pausedByCall = false;
        }

    }

    /**
     * Pauses the audio module while the phone rings and resumes it once the line is idle again.
     */
    protected class ZegoPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    // Idle resumes the module only after this listener paused it, so idle at
                    // startup does nothing.
                    if (pausedByCall) {
                        pausedByCall = false;
                        liveRoom.resumeModule(12);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    // Ringing pauses the module; the off-hook state falls to the default case and
                    // changes nothing, so the pause lasts through the call until idle.
                    pausedByCall = true;
                    liveRoom.pauseModule(12);
                    break;
                default:
            }

        }
    }
}
