/*
 * Contract for one player state: a name, attaching it to a container and player, removing its
 * views, and a hook run on attach.
 */
package com.ixrovio.live.player.state;

import android.content.Context;
import android.view.ViewGroup;

import com.velvatra.superplayer.YPPSuperPlayer;

public interface IPlayerState {

    /**
     * @return 获取该状态名称
     */
    String getStateName();

    /**
     * 播放器状态切换回调
     */
    void attach(Context context, ViewGroup parent, YPPSuperPlayer player);

    /**
     * 移除当前播放状态
     */
    void removeViews(String tag, String video_state_start);

    void onAttach();
}
