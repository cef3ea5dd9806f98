/*
 * Playback events: prepared, completed, interrupted, an error text and the current position.
 */
package com.velvatra.imservice.media;

public interface OnPlayListener {
    void onPrepared();

    void onCompletion();

    void onInterrupt();

    void onError(String error);

    void onPlaying(long curPosition);
}
