/*
 * Base for player states that each show an overlay view inside the player's video_root container.
 * attach stores the context and player, inflates the state's layout once, adds that view to
 * video_root tagged with getStateName, then runs the onAttach hook; removeViews later takes the
 * same view back out. Subclasses supply the layout id and may override the name and the hook.
 */
package com.ixrovio.live.player.state;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ixrovio.live.player.R;
import com.velvatra.superplayer.YPPSuperPlayer;

/**
 * 播放状态基类
 */
public abstract class BasePlayerState implements IPlayerState {

    public static final String STATE_NONE = "NONE";
    /**
     * 播放状态view
     */
    protected View stateView;
    /**
     * 播放器 view 父容器
     */
    protected ConstraintLayout videoRoot;

    protected Context context;

    protected YPPSuperPlayer player;

    /**
     * 开始播放的代理
     */
    protected XxqStartPlayDelegate startPlayDelegate;

    /**
     * 获取播放状态view的布局id
     *
     * @return 播放状态view的布局 id
     */
    protected abstract int getLayoutId();

    /**
     * 创建并缓存播放状态view
     */
    public final View inflateStateView(Context context, ViewGroup parent) {
        // Inflates only on the first call and reuses the cached view afterwards; a layout id of 0
        // means the state has no view, and null is returned.
        if (stateView == null && getLayoutId() != 0) {
            stateView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
        }
        return stateView;
    }

    /**
     * 状态切换通知
     */
    @Override
    public void onAttach() {
    }

    /**
     * 缓存状态view并加入播放器父容器
     */
    @Override
    public void attach(Context context, ViewGroup parent, YPPSuperPlayer player) {
        this.context = context;
        this.player = player;
        inflateStateView(context, parent);
        this.videoRoot = parent.findViewById(R.id.video_root);
        // The view is added only when both it and video_root exist, yet onAttach below still runs
        // either way.
        if (stateView != null && videoRoot != null) {
            videoRoot.addView(stateView);
            stateView.setTag(this.getStateName());
        }
        onAttach();
    }

    @Override
    public void removeViews(String tag, String right) {
        // Both arguments are ignored; only this state's own cached view is removed.
        if (videoRoot != null && stateView != null) {
            videoRoot.removeView(stateView);
        }
    }


    public void setStartPlayDelegate(XxqStartPlayDelegate startPlayDelegate) {
        this.startPlayDelegate = startPlayDelegate;
    }

    @Override
    public String getStateName() {
        return STATE_NONE;
    }

}
