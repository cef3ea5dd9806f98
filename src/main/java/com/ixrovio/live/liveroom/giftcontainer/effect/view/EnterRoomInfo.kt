/*
 * Holds the data for one user-entry animation: avatar drawable and URL, entry and noble-name APNG
 * animations, name, uid, labels, texts and a display duration that defaults to 1000 ms. reset
 * empties an instance so it can be filled again.
 */
package com.ixrovio.live.liveroom.giftcontainer.effect.view

import android.graphics.drawable.Drawable
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.user.model.UserLabel
import com.velvatra.animation.apng.APNGDrawable

/**
 * 动画描述:
 *
 */
internal class EnterRoomInfo {
    /**
     * 头像
     */
    var icon: Drawable? = null

    /**
     * 进房特效
     */
    var enterAnimation: APNGDrawable? = null

    /**
     * 贵族昵称动画
     */
    var nobleAnimation: APNGDrawable? = null

    /** 头像地址 */
    var avatar: String? = null

    /** 用户昵称 */
    var username: String? = null

    /**
     * 用户id
     */
    var uid: String? = null

    /**
     * 用户标签
     */
    var userLabels: List<UserLabel>? = null

    /**
     * 名称描述
     */
    var text: String? = ""

    /**
     * 持续时间
     */
    var durationMs = 1000L

    /**
     * 描述
     */
    var subtitle: String? = ""

    /**
     * 重置
     */
    fun reset() {
        AppMethodBeat.i(46600)
        icon = null

        // Each animation is stopped before its reference is cleared, because once it is nulled it
        // can no longer be stopped from here.
        enterAnimation?.stop()
        enterAnimation = null
        nobleAnimation?.stop()
        nobleAnimation = null
        userLabels = null
        // After reset, text and subtitle are null, whereas a new instance starts them as empty
        // strings.
        text = null
        uid = null
        avatar = null
        username = null
        subtitle = null
        durationMs = 1000L
        AppMethodBeat.o(46600)
    }
}
