/*
 * Contract the player component uses to drive one voice link. Callbacks and volume reports flow
 * out through the listeners, while mute, observer and release calls flow in.
 */
package com.velvatra.sonavideoplayer.link

import android.view.View
import com.velvatra.sona.data.entity.UserVolume
import com.velvatra.sona.plugin.observer.LinkObserver

/**
 * 连麦相关接口
 */
interface ILink {

    /**
     * 设置状态回调
     */
    fun setCallback(callback: ((action: String, data: String) -> Unit)?)

    fun setUserVolumeListener(listener: ((volumes : ArrayList<UserVolume>) -> Unit)?)

    /**
     * 设置静音
     */
    fun setMicMuted(muted: Boolean)

    /**
     * 播放器静音
     */
    fun setSpeakerMuted(muted: Boolean)

    fun getView(): View?

    fun setObserver(listener: LinkObserver?) {

    }

    fun getVolume(): Float?

    fun isRunning(): Boolean

    /**
     * The component detaches the observer before calling this and never reuses the link
     * afterwards.
     */
    fun release()
}
