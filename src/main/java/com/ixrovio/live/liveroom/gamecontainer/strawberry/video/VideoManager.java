/*
 * Process-wide entry point for room video: one lazily created instance holds at most one delegate,
 * which each joinRoom replaces and leaveRoom drops. Call joinRoom before setRenderView.
 */
package com.ixrovio.live.liveroom.gamecontainer.strawberry.video;

import com.bx.soraka.trace.core.AppMethodBeat;

/**
 * 视频管理类-对外
 */
public class VideoManager {
    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * built object.
     */
    private static volatile VideoManager instance;//单例对象

    private IVideoManager delegate;//业务代理类

    private VideoManager() {
    }

    /**
     * 单例对象
     */
    public static VideoManager getInstance() {
        AppMethodBeat.i(26508);
        if (instance == null) {
            synchronized (VideoManager.class) {
                if (instance == null) {
                    instance = new VideoManager();
                }
            }
        }
        AppMethodBeat.o(26508);
        return instance;
    }

    /**
     * 加入直播间
     *
     * @param roomId   直播间ID
     * @param callBack 回调
     */
    public void joinRoom(String roomId, VideoCallBack callBack) {
        AppMethodBeat.i(26509);
        // Each join stops the previous session before a fresh Zego instance logs in.
        if (delegate != null) {
            delegate.stop();
        }
        delegate = new ZegoApiVideoManager();
        delegate.play(roomId, callBack);
        AppMethodBeat.o(26509);
    }

    /**
     * 设置渲染view
     *
     * @param renderView 渲染view
     */
    public void setRenderView(Object renderView) {
        AppMethodBeat.i(26510);
        // A view passed while no delegate exists is dropped, not kept for the next join.
        if (delegate != null) {
            delegate.setConfig(renderView);
        }
        AppMethodBeat.o(26510);
    }

    /**
     * 离开直播间
     */
    public void leaveRoom() {
        AppMethodBeat.i(26512);
        if (delegate != null) {
            delegate.stop();
            delegate = null;
        }
        AppMethodBeat.o(26512);
    }

}
