package com.velvatra.sona.component.video

import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.StreamStatus
import com.velvatra.sona.data.entity.VideolinkData
import com.velvatra.sona.plugin.config.VideoConfig

/**
 * Video push
 */
interface IVideoCommonPush {

    /**
     * Set callback for receiving event and data
     *
     * @param callback
     */
    fun setCallback(callback: ComponentCallback?)

    fun setConfig(config: VideoConfig)

    /**
     * Start push with url
     *
     * @param url
     */
    @Deprecated("startPush")
    fun startPush(url: String, callback: ComponentCallback?)

    /**
     * Stop push
     */
    fun stopPush()

    /**
     * Stop mic audio push
     *
     * @param mute
     */
    fun setAudioMuted(mute: Boolean)

    /**
     * Stop video push
     *
     * @param mute
     */
    fun setVideoMuted(mute: Boolean)

    fun setRotation(rotation: Int)

    fun startStream(streamInfo: VideolinkData)

    fun setVideoProfile(streamType: String, profile: Int)

    fun setMediaCallback(callback: ComponentCallback?)

    /**
     * The deprecated getters below name getStreamStatus as their replacement.
     */
    @Deprecated("getStreamStatus")
    fun getPushUrl(): String?

    @Deprecated("getStreamStatus")
    fun getPullUrl(): String?

    @Deprecated("getStreamStatus")
    fun getStreamName(): String?

    @Deprecated("getStreamStatus")
    fun getStreamId(): String?

    @Deprecated("getStreamStatus")
    fun getStreamType(): String?

    /**
     * Preferred over the deprecated URL, name, id and type getters above.
     */
    fun getStreamStatus(): StreamStatus?

    fun setStateCallback(callback: ComponentCallback?)

    fun startPreview()

    fun stopPreview()

    /**
     * The callback defaults to null, and overriding implementations inherit that default.
     */
    fun startLink(data: LinkContentData, callback: ((String) -> Unit)? = null)

    fun stopLink()

    /**
     * The same lookup as IProvider.acquire on the component; null when nothing is held.
     */
    fun <T : Any> acquire(key: Class<T>?): T?

    fun setExtraInfo(key: String?, value: String?)

    fun setMixBuffers(buffer: IMixBuffer, buffer1: IMixBuffer)

    /**
     * setSeiProvider
     *
     * @param provider SEI Provider
     */
    fun setSeiProvider(provider: SEIProvider?)

    fun setLinkCallback(callback: ComponentCallback?)

    /**
     * Unlike startLink, the callback here is required.
     */
    fun startLinkWithStream(urlConfig: String, data: LinkContentData?, callback: ComponentCallback?)
}
