/*
 * Listener for a video player's lifecycle (preparing, start, pause, buffering, completion and
 * errors) plus the user's choice to retry or submit a source; onBuffering reports only a percent,
 * without the player.
 */
package com.velvatra.android.luxalbum.video.capture;

import android.net.Uri;

public interface EasyVideoCallback {
    void onStarted(LuxAlbumEasyVideoPlayer player);

    void onPaused(LuxAlbumEasyVideoPlayer player);

    void onPreparing(LuxAlbumEasyVideoPlayer player);

    void onPrepared(LuxAlbumEasyVideoPlayer player);

    void onBuffering(int percent);

    void onError(LuxAlbumEasyVideoPlayer player, Exception e);

    void onCompletion(LuxAlbumEasyVideoPlayer player);

    void onRetry(LuxAlbumEasyVideoPlayer player, Uri source);

    void onSubmit(LuxAlbumEasyVideoPlayer player, Uri source);
}
