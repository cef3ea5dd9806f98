// Stand-in for the Tencent LiteAV SDK's vod player (com.tencent.rtmp; not served). There is no
// decoding engine here: the player keeps its source, start time and play/pause state, sends no play
// events, reports no duration, and a snapshot has no frame to hand on.
package com.tencent.rtmp;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXVodPlayer {
    private TXCloudVideoView view;
    private TXVodPlayConfig config = new TXVodPlayConfig();
    private ITXVodPlayListener listener;
    private String url;
    private float startTime;
    private float position;
    private boolean playing;
    private boolean muted;
    private boolean autoPlay = true;
    private boolean loop;
    private boolean hardwareDecode;
    private int renderMode;

    public TXVodPlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) { this.view = view; }

    public void setConfig(TXVodPlayConfig config) { this.config = config; }

    public void setVodListener(ITXVodPlayListener listener) { this.listener = listener; }

    public boolean enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
        return true;
    }

    public void setAutoPlay(boolean autoPlay) { this.autoPlay = autoPlay; }

    public void setStartTime(float seconds) { startTime = seconds; }

    public void setLoop(boolean loop) { this.loop = loop; }

    /** Returns 0 when the source is taken, -1 for an empty url. Playing starts at once only with auto play. */
    public int startPlay(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        this.url = url;
        position = startTime;
        playing = autoPlay;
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

    public void seek(int seconds) { position = seconds; }

    public float getCurrentPlaybackTime() { return position; }

    public float getDuration() { return 0f; }

    public void setMute(boolean mute) { muted = mute; }

    public void setRenderMode(int mode) { renderMode = mode; }

    /** No frame is decoded, so the listener is never called. */
    public void snapshot(TXLivePlayer.ITXSnapshotListener listener) {
    }
}
