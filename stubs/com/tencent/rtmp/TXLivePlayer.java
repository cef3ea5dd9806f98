// Stand-in for the Tencent LiteAV SDK's live player (com.tencent.rtmp; not served). There is no
// streaming engine here: the player keeps its source and play/pause state, decodes nothing, sends
// no play events, and a snapshot has no frame to hand on.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    public interface ITXSnapshotListener {
        void onSnapshot(Bitmap bitmap);
    }

    private TXCloudVideoView view;
    private TXLivePlayConfig config = new TXLivePlayConfig();
    private ITXLivePlayListener listener;
    private String url;
    private int playType = -1;
    private boolean playing;
    private boolean muted;
    private boolean autoPlay = true;
    private boolean hardwareDecode;
    private int renderMode;
    private int renderRotation;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) { this.view = view; }

    public void setConfig(TXLivePlayConfig config) { this.config = config; }

    public void setPlayListener(ITXLivePlayListener listener) { this.listener = listener; }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    /** Returns 0 when the source is taken, -1 for an empty url. */
    public int startPlay(String url, int playType) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        this.url = url;
        this.playType = playType;
        playing = true;
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        if (clearLastFrame && view != null) {
            view.removeAllViews();
        }
        return 0;
    }

    public void pause() { playing = false; }

    public void resume() {
        if (url != null) {
            playing = true;
        }
    }

    public boolean isPlaying() { return playing; }

    public void seek(int seconds) {
    }

    public void setMute(boolean mute) { muted = mute; }

    public void setRenderMode(int mode) { renderMode = mode; }

    public void setRenderRotation(int rotation) { renderRotation = rotation; }

    /** No frame is decoded, so the listener is never called. */
    public void snapshot(ITXSnapshotListener listener) {
    }
}
