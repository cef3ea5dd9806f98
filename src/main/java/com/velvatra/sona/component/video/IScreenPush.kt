/*
 * Adapts the shared push contract to screen sharing by giving no-op bodies to the link, stream,
 * push, preview, observer and callback methods. Implementors must still supply screen capture
 * start and stop, the sharing switch, config, status, and the inherited members this interface
 * does not override. Since the defaults do nothing, calls like startPush are silently ignored
 * unless a class overrides them.
 */
package com.velvatra.sona.component.video

import com.velvatra.sona.component.ComponentCallback
import com.velvatra.sona.data.entity.AudioVideoStatus
import com.velvatra.sona.data.entity.LinkContentData
import com.velvatra.sona.data.entity.VideolinkData
import com.velvatra.sona.plugin.config.VideoConfig
import com.velvatra.sona.plugin.observer.LinkObserver

/**
 * Screen Push
 */
interface IScreenPush : IVideoCommonPush {

    /**
     * When VideoComponent joins this with IVideoPush, it inherits this empty default, because
     * IVideoPush does not override it.
     */
    override fun setCallback(callback: ComponentCallback?) {}

    override fun startLink(data: LinkContentData, callback: ((String) -> Unit)?) {}

    override fun startStream(streamInfo: VideolinkData) {}

    fun setLinkObserver(observer: LinkObserver?) {}

    override fun startPush(streamUrl: String, callback: ComponentCallback?) {}

    override fun setExtraInfo(key: String?, value: String?) {}

    /**
     * The result comes back as an Int through the callback, not as a return value.
     */
    fun startScreenCapture(config: String, callback: (Int) -> Unit)

    fun stopScreenCapture(callback: (Int) -> Unit)

    /**
     * Set screen sharing
     *
     * @param screenSharing true for video share, false for video push
     */
    fun setScreenSharing(screenSharing: Boolean)

    fun applyConfig(config: VideoConfig)

    override fun setMediaCallback(callback: ComponentCallback?) {}

    fun getAudioVideoStatus(): AudioVideoStatus?

    override fun setStateCallback(callback: ComponentCallback?) {}

    override fun startPreview() {}

    override fun setLinkCallback(callback: ComponentCallback?) {}

    override fun stopPreview() {}
}
