/*
 * Plays the live streams of one room as an audience member through the Zego SDK, and reports
 * start, stop and error events to a VideoCallBack. play() initializes the SDK and requests login.
 * On a successful login result, the room's streams go into the map, the player and room callbacks
 * are registered, and every stream starts playing into the stored render view. Room updates then
 * add or remove streams. Removing the last stream runs stop(), which stops all streams, detaches
 * the callbacks, logs out and uninitializes the SDK. loggedIn gates stop(), so the teardown runs
 * once per login.
 */
package com.ixrovio.live.liveroom.gamecontainer.strawberry.video;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.ixrovio.baselive.user.LiveUserManager;
import com.ixrovio.baselive.user.model.LiveUserInfo;
import com.velvatra.android.security.securityservice.SecurityService;
import com.velvatra.debugservice.DebugService;
import com.velvatra.environment.EnvironmentService;
import com.velvatra.util.log.LogUtil;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Zego 视频服务管理对象实现类
 */
public class ZegoApiVideoManager implements IVideoManager {
    /**
     * Set true as soon as login is requested, not when it succeeds, so stop() still logs out and
     * uninitializes after a failed login.
     */
    private boolean loggedIn;//是否已经登录房间

    private ZegoLiveRoom liveRoom;//Zego LiveRoom

    private VideoCallBack callBack;//回调对象

    /**
     * Read only when a stream starts playing, so changing it does not move streams already
     * playing. It must be an android.view.View or null, because playStream casts it.
     */
    private Object renderView;//渲染view

    /**
     * Keyed by streamID, so a repeated ID keeps the latest info. ConcurrentHashMap rejects null
     * keys, so each streamID put here must be non-null.
     */
    private Map<String, ZegoStreamInfo> streams;//流信息集合

    public ZegoApiVideoManager() {
        AppMethodBeat.i(26519);
        streams = new ConcurrentHashMap<>();
        liveRoom = new ZegoLiveRoom();
        AppMethodBeat.o(26519);
    }

    @Override
    public void play(String roomId, VideoCallBack callBack) {
        AppMethodBeat.i(26520);
        initSdk();
        // Logs out of any room this instance already joined before joining the new one.
        if (loggedIn) {
            liveRoom.logoutRoom();
        }
        LogUtil.i("[LiveRoom][ZegoApiManager] loginRoom(roomId:" + roomId + ")");
        loggedIn = true;
        this.callBack = callBack;
        liveRoom.setRoomConfig(true, true);
        // 2: 观众角色
        liveRoom.loginRoom(roomId, "", 2, (i, zegoStreamInfos) -> onLoginResult(i, zegoStreamInfos));
        AppMethodBeat.o(26520);
    }

    /**
     * Receives the login result: 0 stores and plays the returned streams, and any other code is
     * passed unchanged to onRTPError.
     */
    private void onLoginResult(int i, ZegoStreamInfo[] zegoStreamInfos) {
        AppMethodBeat.i(26536);
        LogUtil.i("[LiveRoom][ZegoApiManager] loginRoom stateCode : " + i);
        LogUtil.i("[LiveRoom][ZegoApiManager] loginRoom zegoStreamInfos size : " + (zegoStreamInfos != null ? zegoStreamInfos.length : 0));
        if (i == 0) {
            initStreams(zegoStreamInfos);
        } else {
            notifyError(i);
        }
        AppMethodBeat.o(26536);
    }

    @Override
    public void setConfig(Object renderView) {
        AppMethodBeat.i(26521);
        LogUtil.i("[LiveRoom][ZegoApiManager] setRenderView(view:" + renderView.getClass().getSimpleName() + ")");
        this.renderView = renderView;
        AppMethodBeat.o(26521);
    }

    @Override
    public void stop() {
        AppMethodBeat.i(26522);
        // Without an active login there is nothing to tear down, so repeated calls do nothing.
        if (!loggedIn) {
            // Each early return makes the matching AppMethodBeat.o call with the same number as
            // the entry call, so the i/o pairs stay balanced.
            AppMethodBeat.o(26522);
            return;
        }
        LogUtil.i("[LiveRoom][ZegoApiManager] logoutRoom()");
        loggedIn = false;
        // Streams are stopped while the SDK is still initialized, before the callbacks are
        // detached and the SDK is logged out and uninitialized. The streams map itself is kept
        // here; initStreams clears it on the next successful login.
        stopAllStreams();
        renderView = null;
        if (callBack != null) {
            callBack.onRTPStop();
        }
        liveRoom.setZegoLivePublisherCallback(null);
        liveRoom.setZegoLivePlayerCallback(null);
        liveRoom.setZegoRoomCallback(null);
        liveRoom.logoutRoom();
        liveRoom.unInitSDK();
        AppMethodBeat.o(26522);
    }

    private void initSdk() {
        AppMethodBeat.i(26523);
        LiveUserInfo userInfo = LiveUserManager.getInstance().getUserInfo();
        ZegoLiveRoom.setUser(userInfo.getUid(), userInfo.getUsername());
        ZegoLiveRoom.setBusinessType(0);
        // The test environment is used only when logging is enabled and the app is in the dev
        // environment. Both conditions must hold.
        ZegoLiveRoom.setTestEnv(EnvironmentService.getInstance().isLogEnabled() && DebugService.getInstance().isDevEnv());
        // A failed init is only logged. play() still goes on to set the room config and log in.
        if (!liveRoom.initSDK(SecurityService.getInstance().getKey5(), SecurityService.getInstance().getKey6(), EnvironmentService.getInstance().getContext())) {
            LogUtil.e("[LiveRoom][ZegoApiManager] initSDK failed");
        } else {
            LogUtil.i("[LiveRoom][ZegoApiManager] initSDK success uid : " + userInfo.getUid());
            // The audio and video settings are applied only after a successful init.
            ZegoAvConfig zegoAvConfig = new ZegoAvConfig(3);
            liveRoom.setAVConfig(zegoAvConfig);
            liveRoom.enableAEC(true);
            liveRoom.enableAGC(true);
            liveRoom.enableNoiseSuppress(true);
            liveRoom.enableCamera(false);
            liveRoom.enableMic(true);
        }
        AppMethodBeat.o(26523);
    }

    private void initStreams(ZegoStreamInfo[] zegoStreamInfos) {
        AppMethodBeat.i(26524);
        // The login result replaces any earlier set. A null array leaves the map empty.
        streams.clear();
        if (zegoStreamInfos != null) {
            for (ZegoStreamInfo stream : zegoStreamInfos) {
                streams.put(stream.streamID, stream);
            }
        }
        // Callbacks are registered only after a successful login, and then every stored stream
        // starts playing.
        setPlayerCallback();
        setRoomCallback();
        playAllStreams();
        AppMethodBeat.o(26524);
    }

    private void notifyError(int stateCode) {
        AppMethodBeat.i(26525);
        if (callBack != null) {
            callBack.onRTPError(stateCode);
        }
        AppMethodBeat.o(26525);
    }

    private void setPlayerCallback() {
        AppMethodBeat.i(26526);
        liveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int stateCode, String streamID) {
                AppMethodBeat.i(26516);
                // Only state codes 6 and 7 are treated as failures and forwarded. Every other code
                // is logged as success.
                if (stateCode == 6 || stateCode == 7) {
                    LogUtil.e("[LiveRoom][ZegoApiManager] onPlayStateUpdate failed : (stateCode:" + stateCode + ", streamId:" + streamID + ")");
                    if (callBack != null) {
                        callBack.onRTPError(stateCode);
                    }
                } else {
                    LogUtil.i("[LiveRoom][ZegoApiManager] onPlayStateUpdate success streamID : " + streamID);
                }
                AppMethodBeat.o(26516);
            }

            @Override
            public void onPlayQualityUpdate(String s, ZegoPlayStreamQuality zegoPlayStreamQuality) {
            }

            @Override
            public void onInviteJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String userId, String fromUserName, String roomId) {

            }

            @Override
            public void onVideoSizeChangedTo(String s, int width, int height) {
            }
        });
        AppMethodBeat.o(26526);
    }

    private void setRoomCallback() {
        AppMethodBeat.i(26527);
        liveRoom.setZegoRoomCallback(new IZegoRoomCallback() {
            @Override
            public void onKickOut(int i, String s, String s1) {
            }

            @Override
            public void onDisconnect(int i, String s) {
            }

            @Override
            public void onStreamUpdated(int type, ZegoStreamInfo[] listStream, String roomID) {
                AppMethodBeat.i(26518);
                // A null or empty list, or any update type other than the two below, changes
                // nothing.
                if (listStream != null && listStream.length > 0) {
                    switch (type) {
                        case 2001: // 新增流
                            LogUtil.i("[LiveRoom][ZegoApiManager] onStreamUpdated added : " + listStream[0].streamID + ",  listStream size : " + listStream.length);
                            addStreams(listStream);
                            break;
                        case 2002: // 删除流
                            LogUtil.i("[LiveRoom][ZegoApiManager] onStreamUpdated deleted : " + listStream[0].streamID + ",  listStream size : " + listStream.length);
                            removeStreams(listStream);
                            break;
                        default:
                            break;
                    }
                }
                AppMethodBeat.o(26518);
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] zegoStreamInfos, String s) {
            }

            @Override
            public void onRecvCustomCommand(String s, String s1, String s2, String s3) {

            }

            @Override
            public void onTempBroken(int i, String s) {

            }

            @Override
            public void onReconnect(int i, String s) {

            }

            @Override
            public void onNetworkQuality(String s, int i, int i1) {

            }

            @Override
            public void onCustomTokenWillExpired(String s, int i) {

            }

            @Override
            public void onRoomInfoUpdated(ZegoRoomInfo zegoRoomInfo, String s) {

            }
        });
        AppMethodBeat.o(26527);
    }

    private void addStreams(ZegoStreamInfo[] addStreamInfos) {
        AppMethodBeat.i(26528);
        // Only this batch is started afterwards, so streams outside it are left as they are.
        for (ZegoStreamInfo stream : addStreamInfos) {
            streams.put(stream.streamID, stream);
        }
        playStreams(addStreamInfos);
        AppMethodBeat.o(26528);
    }

    private void removeStreams(ZegoStreamInfo[] removeStreamInfos) {
        AppMethodBeat.i(26529);
        for (ZegoStreamInfo stream : removeStreamInfos) {
            streams.remove(stream.streamID);
        }
        stopStreams(removeStreamInfos);
        // Removing the last stream ends the whole session. For example, with streams A and B,
        // deleting A keeps B playing, while deleting B empties the map and runs stop(), which
        // fires onRTPStop and logs out.
        if (streams.isEmpty()) {
            stop();
        }
        AppMethodBeat.o(26529);
    }

    private void playAllStreams() {
        AppMethodBeat.i(26530);
        // With no streams, nothing is played and onRTPStart does not fire, so logging into an
        // empty room reports no start.
        if (streams == null || streams.isEmpty()) {
            AppMethodBeat.o(26530);
            return;
        }
        ZegoStreamInfo[] newArray = new ZegoStreamInfo[streams.size()];
        playStreams(streams.values().toArray(newArray));
        AppMethodBeat.o(26530);
    }

    private void stopAllStreams() {
        AppMethodBeat.i(26531);
        if (streams == null || streams.isEmpty()) {
            AppMethodBeat.o(26531);
            return;
        }
        // The array is sized from the map's current size and filled with a snapshot of its values.
        ZegoStreamInfo[] newArray = new ZegoStreamInfo[streams.size()];
        stopStreams(streams.values().toArray(newArray));
        AppMethodBeat.o(26531);
    }

    private void playStreams(ZegoStreamInfo[] allStreams) {
        AppMethodBeat.i(26532);
        // onRTPStart fires once per batch, before any stream starts. It therefore fires again for
        // each later addition batch, and it fires even when every ID in the batch is empty.
        if (callBack != null) {
            callBack.onRTPStart();
        }
        for (ZegoStreamInfo stream : allStreams) {
            playStream(stream.streamID);
        }
        AppMethodBeat.o(26532);
    }

    private void stopStreams(ZegoStreamInfo[] allStreams) {
        AppMethodBeat.i(26533);
        for (ZegoStreamInfo stream : allStreams) {
            stopStream(stream.streamID);
        }
        AppMethodBeat.o(26533);
    }

    private void playStream(String streamId) {
        AppMethodBeat.i(26534);
        // Empty IDs are skipped rather than passed to the SDK.
        if (TextUtils.isEmpty(streamId)) {
            AppMethodBeat.o(26534);
            return;
        }
        LogUtil.i("[LiveRoom][ZegoApiManager] startPlayStream(streamId:" + streamId + ",view:" + (renderView == null ? "" : renderView.getClass().getSimpleName()) + ")");
        // Every stream starts in the same render view, and its view mode is set right after.
        liveRoom.startPlayingStream(streamId, (android.view.View) renderView);
        liveRoom.setViewMode(1, streamId);
        AppMethodBeat.o(26534);
    }

    private void stopStream(String streamId) {
        AppMethodBeat.i(26535);
        LogUtil.i("[LiveRoom][ZegoApiManager] stopPlayStream(streamId:" + streamId + ")");
        // Called both for removed batches and for the full set during stop().
        liveRoom.stopPlayingStream(streamId);
        AppMethodBeat.o(26535);
    }
}
