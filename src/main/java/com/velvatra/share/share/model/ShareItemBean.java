/*
 * One entry of a share list: an icon resource, a display name and a channel id, plus optional
 * badge fields that the constructor leaves null. The is* checks compare channel with ShareChannel
 * constants through TextUtils.equals, so a null channel simply yields false.
 */
package com.velvatra.share.share.model;

import android.text.TextUtils;

import com.bx.soraka.trace.core.AppMethodBeat;

import java.io.Serializable;

/**
 * 分享列表项
 *
 */
public class ShareItemBean implements Serializable {

    //----------------成员部分开始--------------------------------

    /**
     * 分享图标
     */
    public int resId;
    /**
     * 分享名称
     */
    public String name;
    /**
     * 分享渠道
     */
    public String channel;

    public String badgeId;
    public String bubbleBadgeTitle;

    public ShareItemBean(int resId, String name, String channel) {
        this.resId = resId;
        this.name = name;
        this.channel = channel;
    }

    public boolean isYppFriends() {
        AppMethodBeat.i(24041);
        boolean equals = TextUtils.equals(channel, ShareChannel.yppFriends);
        AppMethodBeat.o(24041);
        return equals;
    }

    /**
     * Matches ShareChannel.timeline, not wechatMoment; isWechatMoments covers that channel.
     */
    public boolean isBxTimeline() {
        AppMethodBeat.i(24042);
        boolean equals = TextUtils.equals(channel, ShareChannel.timeline);
        AppMethodBeat.o(24042);
        return equals;
    }

    public boolean isWechatMoments() {
        AppMethodBeat.i(24043);
        boolean b = TextUtils.equals(channel, ShareChannel.wechatMoment);
        AppMethodBeat.o(24043);
        return b;
    }
}
