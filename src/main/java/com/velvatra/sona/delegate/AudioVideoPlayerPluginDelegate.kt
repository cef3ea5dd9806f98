/*
 * Forwards media-player commands from the plugin interface to one player of the room's audio
 * component, reached through RoomDriver. Each method first checks that the driver has an AUDIO
 * component and then looks up the player by playerIndex. If the component or the player is
 * missing, commands do nothing and queries return 0 or IDLE. setObserver turns the plugin observer
 * into the player's callback, and the message and init hooks do nothing beyond returning this
 * delegate.
 */
package com.velvatra.sona.delegate

import android.view.View
import com.bx.soraka.trace.core.AppMethodBeat
import com.velvatra.sona.component.ComponentMessage
import com.velvatra.sona.component.audio.IAudioPlayer
import com.velvatra.sona.component.audio.IAudioPlayerCallback
import com.velvatra.sona.driver.ComponentType
import com.velvatra.sona.driver.RoomDriver
import com.velvatra.sona.plugin.AudioVideoPlayerConfig
import com.velvatra.sona.plugin.AudioVideoPlayerPlugin
import com.velvatra.sona.plugin.SonaPlugin
import com.velvatra.sona.plugin.entity.PluginEnum
import com.velvatra.sona.plugin.observer.AudioVideoPlayerObserver

class AudioVideoPlayerPluginDelegate(
    val roomDriver: RoomDriver
) : SonaPluginDelegate(), AudioVideoPlayerPlugin {

    /**
     * Chooses which player of the audio component every call addresses; it starts at ONE and is
     * only read in this class, so all commands and queries reach the same player.
     */
    private var playerIndex = IAudioPlayer.Index.ONE

    /**
     * The player is looked up again on every call instead of being cached, so a player that
     * appears after this delegate is built is still reached; if getAudioComponent or
     * getPlayerByIndex yields null, the call is skipped.
     */
    override fun play(url: String, position: Long, pattern: IAudioPlayer.PlayPattern) {
        AppMethodBeat.i(10571);
        if (roomDriver.hasComponent(ComponentType.AUDIO))
            roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.play(url, position, pattern)
        AppMethodBeat.o(10571);
    }

    override fun playRepeat(url: String, position: Long, pattern: IAudioPlayer.PlayPattern) {
        AppMethodBeat.i(10572);
        if (roomDriver.hasComponent(ComponentType.AUDIO))
            roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.playRepeat(url, position, pattern)
        AppMethodBeat.o(10572);
    }

    override fun pause() {
        AppMethodBeat.i(10573);
        if (roomDriver.hasComponent(ComponentType.AUDIO))
            roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.pause()
        AppMethodBeat.o(10573);
    }

    override fun resume() {
        AppMethodBeat.i(10574);
        if (roomDriver.hasComponent(ComponentType.AUDIO))
            roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.resume()
        AppMethodBeat.o(10574);
    }

    override fun prepare() {
        AppMethodBeat.i(10575);
        if (roomDriver.hasComponent(ComponentType.AUDIO))
            roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.prepare()
        AppMethodBeat.o(10575);
    }

    override fun seekTo(duration: Long) {
        AppMethodBeat.i(10576);
        if (roomDriver.hasComponent(ComponentType.AUDIO))
            roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.seekTo(duration)
        AppMethodBeat.o(10576);
    }

    override fun setVolume(volume: Int) {
        AppMethodBeat.i(10577);
        if (roomDriver.hasComponent(ComponentType.AUDIO))
            roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.setVolume(volume)
        AppMethodBeat.o(10577);
    }

    override fun getDuration(): Long {
        AppMethodBeat.i(10578);
        // With no AUDIO component this returns 0 at once, calling AppMethodBeat.o first so the i/o
        // pair with id 10578 is also closed on this path; the getters below follow the same
        // pattern.
        if (!roomDriver.hasComponent(ComponentType.AUDIO)) {
            AppMethodBeat.o(10578);
            return 0
        }
        var duration = 0L
        // duration keeps its 0L start unless a player is found, so a component with no player at
        // playerIndex also reports 0.
        roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.let { duration = it.getDuration() }
        AppMethodBeat.o(10578);
        return duration
    }

    override fun stop() {
        if (roomDriver.hasComponent(ComponentType.AUDIO))
            roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.stop()
    }

    /** The player's status as its ordinal (IDLE is 0). */
    override fun getPlayState(): Int = getStatus().ordinal

    override fun getVolume(): Int {
        if (!roomDriver.hasComponent(ComponentType.AUDIO)) return 0
        // Either missing piece gives 0: the early return covers a missing AUDIO component, and the
        // elvis covers a null component or player.
        return roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.getVolume() ?: 0
    }

    override fun getWidth(): Int {
        AppMethodBeat.i(10579);
        if (!roomDriver.hasComponent(ComponentType.AUDIO)) {
            AppMethodBeat.o(10579);
            return 0
        }
        var width = 0
        roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.let { width = it.getWidth() }
        AppMethodBeat.o(10579);
        return width
    }

    override fun getHeight(): Int {
        AppMethodBeat.i(10580);
        if (!roomDriver.hasComponent(ComponentType.AUDIO)) {
            AppMethodBeat.o(10580);
            return 0
        }
        var height = 0
        roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.let { height = it.getHeight() }
        AppMethodBeat.o(10580);
        return height
    }

    override fun getPosition(): Long {
        AppMethodBeat.i(10581);
        if (!roomDriver.hasComponent(ComponentType.AUDIO)) {
            AppMethodBeat.o(10581);
            return 0
        }
        var position = 0L
        roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.let { position = it.getPosition() }
        AppMethodBeat.o(10581);
        return position
    }

    /**
     * getPlayState is derived from this, so when the component or player is absent both report
     * IDLE and its ordinal.
     */
    override fun getStatus(): IAudioPlayer.Status {
        AppMethodBeat.i(10582);
        if (!roomDriver.hasComponent(ComponentType.AUDIO)) {
            AppMethodBeat.o(10582);
            return IAudioPlayer.Status.IDLE
        }
        val status = roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.getStatus()
            ?: IAudioPlayer.Status.IDLE
        AppMethodBeat.o(10582);
        return status
    }

    /**
     * A null view is passed on to the player as is.
     */
    override fun setVideoView(view: View?) {
        AppMethodBeat.i(10583);
        if (roomDriver.hasComponent(ComponentType.AUDIO))
            roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.setVideoView(view)
        AppMethodBeat.o(10583);
    }

    override fun release() {
        AppMethodBeat.i(10584);
        if (roomDriver.hasComponent(ComponentType.AUDIO))
            roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.release()
        AppMethodBeat.o(10584);
    }

    /**
     * The callback is installed only if the AUDIO component and player exist when this is called;
     * a player obtained later does not get it unless setObserver is called again.
     */
    override fun setObserver(observer: AudioVideoPlayerObserver?) {
        AppMethodBeat.i(10585);
        if (roomDriver.hasComponent(ComponentType.AUDIO))
        roomDriver.getAudioComponent()?.getPlayerByIndex(playerIndex)?.let { player ->
            player.setCallback(object : IAudioPlayerCallback {
                override fun onPrepared() {
                    AppMethodBeat.i(10562);
                    observer?.onPrepared()
                    AppMethodBeat.o(10562);
                }

                override fun onPlay() {
                    AppMethodBeat.i(10563);
                    observer?.onPlay()
                    AppMethodBeat.o(10563);
                }

                override fun onPause() {
                    AppMethodBeat.i(10564);
                    observer?.onPause()
                    AppMethodBeat.o(10564);
                }

                override fun onResume() {
                    AppMethodBeat.i(10565);
                    observer?.onResume()
                    AppMethodBeat.o(10565);
                }

                override fun onVolumeChanged(volume: Int) {
                    AppMethodBeat.i(10566);
                    observer?.onVolumeChanged(volume)
                    AppMethodBeat.o(10566);
                }

                override fun onCompletion() {
                    AppMethodBeat.i(10567);
                    observer?.onCompletion()
                    AppMethodBeat.o(10567);
                }

                override fun onSeekComplete(position: Long) {
                    AppMethodBeat.i(10568);
                    observer?.onSeekComplete(position)
                    AppMethodBeat.o(10568);
                }

                override fun onBufferingStart() {
                    AppMethodBeat.i(10569);
                    observer?.onBufferingStart()
                    AppMethodBeat.o(10569);
                }

                override fun onBufferingEnd() {
                    AppMethodBeat.i(10570);
                    observer?.onBufferingEnd()
                    AppMethodBeat.o(10570);
                }

            })
        }
        AppMethodBeat.o(10585);
    }

    /**
     * Identifies this delegate as the VPLAYER plugin.
     */
    override fun pluginEnum(): PluginEnum {
        return PluginEnum.VPLAYER
    }

    /**
     * Component messages are ignored; this plugin acts only on direct calls.
     */
    override fun dispatchMessage(message: ComponentMessage?, arg: Any?) {}

    /**
     * The config is not read; the delegate itself is returned as the plugin instance.
     */
    override fun initPlugin(config: AudioVideoPlayerConfig?): SonaPlugin<*, *> {
        return this
    }

}
