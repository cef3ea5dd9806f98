/*
 * Adapts the app's OnPlayListener to the IM SDK player's listener interface by forwarding each
 * playback event with its argument unchanged. A null app listener is allowed: every callback
 * checks for it and then does nothing.
 */
package com.velvatra.nimlib.listener;

import com.velvatra.imservice.media.OnPlayListener;

/**
 * Hands the player's events to the app's listener.
 */
public class OnPlayListenerImpl implements com.netease.nimlib.sdk.media.player.OnPlayListener {

    /**
     * May be null. getListener returns it so the app-side listener can be recovered from this
     * SDK-side adapter.
     */
    private final OnPlayListener listener;

    public OnPlayListenerImpl(OnPlayListener listener) {
        this.listener = listener;
    }

    public OnPlayListener getListener() {
        return listener;
    }

    @Override
    public void onPrepared() {
        if (listener != null) {
            listener.onPrepared();
        }
    }

    @Override
    public void onCompletion() {
        if (listener != null) {
            listener.onCompletion();
        }
    }

    @Override
    public void onInterrupt() {
        if (listener != null) {
            listener.onInterrupt();
        }
    }

    @Override
    public void onError(String error) {
        if (listener != null) {
            listener.onError(error);
        }
    }

    @Override
    public void onPlaying(long curPosition) {
        if (listener != null) {
            listener.onPlaying(curPosition);
        }
    }
}
