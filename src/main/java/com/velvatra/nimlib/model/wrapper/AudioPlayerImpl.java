/*
 * Adapts the app's IAudioPlayer interface onto a BXAudioPlayer created in the constructor,
 * forwarding each call to it. Listeners cross the boundary wrapped in OnPlayListenerImpl, which
 * getOnPlayListener unwraps so callers get back the object they set. Every method checks for a
 * null player first, returning null, false or 0 as defaults, and brackets its work with
 * AppMethodBeat.i and AppMethodBeat.o calls that share one id on each return path.
 */
package com.velvatra.nimlib.model.wrapper;

import android.content.Context;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.velvatra.imservice.media.IAudioPlayer;
import com.velvatra.imservice.media.OnPlayListener;
import com.velvatra.nimlib.listener.OnPlayListenerImpl;

/**
 * File : AudioPlayerImpl
 * Desc :音频播放接口实现
 */
public class AudioPlayerImpl implements IAudioPlayer {

    /**
     * Created once in the constructor and shared by all methods, each of which checks it for null
     * before use.
     */
    private BXAudioPlayer player;

    public AudioPlayerImpl(Context context) {
        AppMethodBeat.i(3240);
        player = new BXAudioPlayer(context);
        AppMethodBeat.o(3240);
    }

    @Override
    public void start(int streamType) {
        AppMethodBeat.i(3242);
        if (player != null) {
            player.start(streamType);
        }
        AppMethodBeat.o(3242);
    }

    @Override
    public void setOnPlayListener(OnPlayListener listener) {
        AppMethodBeat.i(3425);
        if (player != null) {
            // The caller's listener is wrapped rather than passed directly so the player receives
            // the SDK listener type, while the wrapper keeps the original for getOnPlayListener.
            player.setOnPlayListener(new OnPlayListenerImpl(listener));
        }
        AppMethodBeat.o(3425);
    }

    @Override
    public OnPlayListener getOnPlayListener() {
        AppMethodBeat.i(3427);
        // The o call has to run before each early return so that every i call is matched, which is
        // why it is repeated on each exit path.
        if (player == null) {
            AppMethodBeat.o(3427);
            return null;
        }

        com.netease.nimlib.sdk.media.player.OnPlayListener listener = player.getOnPlayListener();
        // Only a wrapper installed through setOnPlayListener can be unwrapped: set listener L, and
        // this returns L; any other listener type on the player, or none, gives null.
        if (listener instanceof OnPlayListenerImpl) {
            OnPlayListener callerListener = ((OnPlayListenerImpl) listener).getListener();
            AppMethodBeat.o(3427);
            return callerListener;
        }
        AppMethodBeat.o(3427);
        return null;
    }

    @Override
    public void setDataSource(String filePath) {
        AppMethodBeat.i(3429);
        if (player != null) {
            player.setDataSource(filePath);
        }
        AppMethodBeat.o(3429);
    }

    @Override
    public void setStreamVolume(int streamVolume) {
        AppMethodBeat.i(3431);
        if (player != null) {
            player.setStreamVolume(streamVolume);
        }
        AppMethodBeat.o(3431);
    }

    @Override
    public void stop() {
        AppMethodBeat.i(3432);
        if (player != null) {
            player.stop();
        }
        AppMethodBeat.o(3432);
    }

    @Override
    public boolean isPlaying() {
        AppMethodBeat.i(3433);
        if (player == null) {
            AppMethodBeat.o(3433);
            return false;
        }

        boolean isPlaying= player.isPlaying();
        AppMethodBeat.o(3433);
        return isPlaying;
    }

    @Override
    public long getDuration() {
        AppMethodBeat.i(3434);
        // Without a player both duration here and position in getCurrentPosition report 0 rather
        // than failing.
        if (player == null) {
            AppMethodBeat.o(3434);
            return 0;
        }
        long duration= player.getDuration();
        AppMethodBeat.o(3434);
        return duration;
    }

    @Override
    public long getCurrentPosition() {
        AppMethodBeat.i(3436);
        if (player == null) {
            AppMethodBeat.o(3436);
            return 0;
        }

        long current= player.getCurrentPosition();
        AppMethodBeat.o(3436);
        return current;
    }
}
