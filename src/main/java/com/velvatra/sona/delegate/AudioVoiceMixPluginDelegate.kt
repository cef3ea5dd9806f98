/*
 * Lets an observer apply a voice-mix effect to each audio frame the room delivers. dispatchMessage
 * holds the frame's AudioMixBuffer in mixBuffer while notifyFrame runs the observer, then clears
 * it. setEffect, called from inside that callback, hands the effect and buffer to the audio
 * component's voice mixer.
 */
package com.velvatra.sona.delegate

import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.audio.AudioMixBuffer
import com.velvatra.sona.driver.ComponentType
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.AudioVoiceMixPlugin
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.config.AudioVoiceMixConfig
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.internal.VoiceMixEffect
import com.velvatra.sona.plugin.observer.AudioVoiceMixObserver

class AudioVoiceMixPluginDelegate(
    val roomDriver: RoomDriver
) : SonaPluginDelegate(), AudioVoiceMixPlugin, AudioVoiceMixObserver {

    override fun notifyFrame() {
        AppMethodBeat.i(10594);
        observer?.notifyFrame()
        AppMethodBeat.o(10594);
    }

    /**
     * Set by setObserver and cleared by release; notifyFrame reaches no one while it is null.
     */
    private var observer: AudioVoiceMixObserver? = null
    private var mixBuffer: AudioMixBuffer? = null

    /**
     * This only mixes while mixBuffer is set, which is during the observer's notifyFrame. Calls
     * made at any other time are dropped.
     */
    override fun setEffect(effect: VoiceMixEffect) {
        AppMethodBeat.i(10591);
        if (roomDriver.hasComponent(ComponentType.AUDIO)) {
            // Reading the field once into a local lets the null check and the mix call use the
            // same buffer.
            val buffer = mixBuffer
            if (buffer != null) {
                roomDriver.getAudioComponent()?.getVoiceMixer()?.mixVoice(effect, buffer)
            }
        }
        AppMethodBeat.o(10591);
    }

    override fun release() {
        AppMethodBeat.i(10595);
        super.release()
        this.observer = null
        AppMethodBeat.o(10595);
    }

    override fun dispatchMessage(message: ComponentMessage?, arg: Any?) {
        AppMethodBeat.i(10590);
        message?.let {
            when (it) {
                ComponentMessage.AUDIO_RECEIVE_FRAME -> {
                    // The buffer is set before notifyFrame so that setEffect calls can mix, and
                    // cleared after so that later calls are dropped. The cast throws if arg is
                    // null or not an AudioMixBuffer.
                    mixBuffer = arg as AudioMixBuffer
                    notifyFrame()
                    mixBuffer = null
                }
                else -> {
                }
            }
        }
        AppMethodBeat.o(10590);
    }

    override fun pluginEnum(): PluginEnum {
        return PluginEnum.AMIX
    }

    override fun setObserver(observer: AudioVoiceMixObserver?) {
        this.observer = observer
    }

    override fun initPlugin(config: AudioVoiceMixConfig?): SonaPlugin<*, *> {
        return this
    }

}
