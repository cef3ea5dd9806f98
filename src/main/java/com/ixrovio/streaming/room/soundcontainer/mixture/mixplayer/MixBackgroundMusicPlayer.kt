/*
 * Mixes the host's background music into the pushed audio. A playlist and an index pick the song;
 * startCurrent finds its url, fetching a new one when it is missing or expired, and playUrl hands
 * that url to the one MixAudioFilePlugin, which prepare creates when needed. The state field gates
 * the mixing: mixBackgroundMusic mixes into the push buffer only in PLAY or RESUME with a volume
 * above 0, so pause and resume work by changing the state. Played time is playedBefore plus the
 * running stretch since startedAt, and the plugin's end callback moves on by the play mode.
 */
package com.ixrovio.streaming.room.soundcontainer.mixture.mixplayer

import android.app.Application
import android.slkmedia.mediaeditengine.AudioIsPlayingListener
import android.slkmedia.mediastreamer.MixAudioFilePlugin
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.data.bean.BackMusic
import com.ixrovio.streaming.room.soundcontainer.mixture.MixInterface
import com.ixrovio.streaming.room.soundcontainer.mixture.SingletonHolder
import io.reactivex.disposables.Disposable
import java.nio.ByteBuffer

/**
 * 背景音乐播放器: plays the host's playlist into the pushed audio through the mixing plugin.
 * Play modes: 0 single loop, 1 list loop, 2 random. Volume 0..100.
 */
class MixBackgroundMusicPlayer(private val application: Application) {

    enum class State { PLAY, PAUSE, RESUME, STOP, ERROR }

    interface PlayStateListener {
        fun onStateChanged(state: State)
    }

    interface NowPlaySelectInterface {
        fun onMusicSelected(nowBackMusic: BackMusic?)
    }

    interface PlayingSeekListener {
        fun onSeek(percent: Float)
    }

    /** One player for the app, shared by the push and the music panel. */
    companion object : SingletonHolder<MixBackgroundMusicPlayer, Application>(MixBackgroundMusicPlayerCreator)

    private var mixPlugin: MixAudioFilePlugin? = null
    private val playlist = ArrayList<BackMusic>()
    /**
     * -1 means there is no current song; setPlaylist leaves it at -1 when the current song is not
     * in the new list.
     */
    private var index = -1
    private var state = State.STOP
    private var playMode = 1
    private var volume = 50
    /**
     * Milliseconds: startedAt marks the start of the running stretch, and playedBefore holds what
     * was played before the last pause.
     */
    private var startedAt = 0L
    private var playedBefore = 0L
    private var urlRequest: Disposable? = null
    /**
     * Both maps are keyed by musicId; they hold the fetched url and the time in milliseconds when
     * it stops being valid.
     */
    private val urlExpiry = HashMap<String, Long>()
    private val urls = HashMap<String, String>()

    private var playStateListener: PlayStateListener? = null
    private var nowPlaySelect: NowPlaySelectInterface? = null
    private var seekListener: PlayingSeekListener? = null
    private var audioIsPlayingListener: AudioIsPlayingListener? = null

    fun prepare() {
        // Only one plugin is made; release sets it to null, so the next prepare builds a fresh
        // one.
        if (mixPlugin != null) return
        mixPlugin = MixAudioFilePlugin(48000, 2).apply {
            setMixAudioFilePluginListener(object : MixAudioFilePlugin.MixAudioFilePluginListener {
                override fun onMixAudioFilePluginStart() {
                    startedAt = System.currentTimeMillis()
                    audioIsPlayingListener?.isPlaying(true)
                }

                override fun onMixAudioFilePluginEnd() {
                    // A song that ran out goes on by the play mode; a stop asked for stays stopped.
                    if (state == State.PLAY || state == State.RESUME) runOnUiThread { playNext() }
                }

                override fun onMixAudioFilePluginError() {
                    changeState(State.ERROR)
                }
            })
        }
    }

    fun release() {
        urlRequest?.dispose()
        mixPlugin?.release()
        mixPlugin = null
        changeState(State.STOP)
    }

    fun getState(): State = state

    fun getPlayMode(): Int = playMode

    fun setPlayMode(mode: Int) {
        playMode = mode
    }

    fun getVolume(): Int = volume

    fun setVolume(volume: Int) {
        this.volume = volume.coerceIn(0, 100)
    }

    fun setDefaultVolume(volume: Int) {
        setVolume(volume)
    }

    fun setPlayStateListener(listener: PlayStateListener?) {
        playStateListener = listener
    }

    fun setNowPlaySelectInterface(listener: NowPlaySelectInterface?) {
        nowPlaySelect = listener
    }

    fun setPlayingSeekListener(listener: PlayingSeekListener?) {
        seekListener = listener
    }

    fun setAudioIsPlayingListener(listener: AudioIsPlayingListener?) {
        audioIsPlayingListener = listener
    }

    fun getCurrentMusicId(): String? = playlist.getOrNull(index)?.musicId

    fun setPlaylist(list: List<BackMusic>) {
        val current = getCurrentMusicId()
        playlist.clear()
        playlist.addAll(list)
        index = playlist.indexOfFirst { it.musicId == current }
    }

    /**
     * Plays the song at the position; restart false keeps the current song running when it is the
     * one asked for. A position outside the list does nothing.
     */
    fun playAt(position: Int, restart: Boolean) {
        if (position !in playlist.indices) return
        if (!restart && position == index && (state == State.PLAY || state == State.RESUME)) return
        index = position
        nowPlaySelect?.onMusicSelected(playlist[index])
        startCurrent()
    }

    /**
     * Takes the song out of the playlist. Returns 0 when nothing is left to play, 1 otherwise.
     */
    fun playMusicById(musicId: String): Int {
        val removed = playlist.indexOfFirst { it.musicId == musicId }
        if (removed >= 0) {
            playlist.removeAt(removed)
            // Removing a song before the current one shifts the index down by one. Removing the
            // current song keeps the index, which then points at the next song, wrapping at the
            // end: with 3 songs and index 2, removing index 2 gives 2 % 2 = 0.
            if (removed < index) index--
            else if (removed == index) index = if (playlist.isEmpty()) -1 else index % playlist.size
        }
        return if (playlist.isEmpty()) 0 else 1
    }

    fun playNext() {
        if (playlist.isEmpty()) return
        index = when (playMode) {
            // Mode 0 replays the same song, taking the first when none was current. Mode 2 may
            // pick the same song again. Any other value moves one on, wrapping to 0.
            0 -> index.coerceAtLeast(0)
            2 -> (playlist.indices).random()
            else -> (index + 1) % playlist.size
        }
        nowPlaySelect?.onMusicSelected(playlist[index])
        startCurrent()
    }

    /** Starts the current song when it is not playing yet. */
    fun startPlayback() {
        if (state != State.PLAY && state != State.RESUME && index >= 0) startCurrent()
    }

    fun play() {
        // Coming from PAUSE, only the state and the running stretch restart; no file is played
        // again.
        if (state == State.PAUSE) {
            startedAt = System.currentTimeMillis()
            changeState(State.PLAY)
        } else {
            startPlayback()
        }
    }

    fun pause() {
        if (state != State.PLAY && state != State.RESUME) return
        // Adds the stretch since the last start: for example, a start at 10000 ms and a pause at
        // 14000 ms add 4000.
        playedBefore += System.currentTimeMillis() - startedAt
        changeState(State.PAUSE)
    }

    fun resume() {
        when (state) {
            State.PAUSE -> {
                startedAt = System.currentTimeMillis()
                changeState(State.RESUME)
            }
            State.STOP, State.ERROR -> startPlayback()
            else -> Unit
        }
    }

    fun stop() {
        // The state becomes STOP before the plugin stops, so an end callback from this stop finds
        // STOP and does not move on to the next song.
        changeState(State.STOP)
        mixPlugin?.stop()
        playedBefore = 0
    }

    /** Share of the current song played, 0..1, from its duration in seconds. */
    fun getProgress(): Float {
        val duration = playlist.getOrNull(index)?.duration ?: return 0f
        if (duration <= 0) return 0f
        var played = playedBefore
        if (state == State.PLAY || state == State.RESUME) played += System.currentTimeMillis() - startedAt
        // For example, 45000 ms played of a 180-second song gives 45000 / 1000 / 180 = 0.25.
        return (played / 1000f / duration).coerceIn(0f, 1f)
    }

    fun getBackgroundMusicInterface(): MixInterface.MixBackgroundMusicInterface = object : MixInterface.MixBackgroundMusicInterface {
        override fun mixBackgroundMusic(background: ByteBuffer?, position: Int): ByteBuffer? {
            // A PAUSE or STOP state, or a volume of 0, leaves the buffer unmixed and sends no
            // progress.
            if ((state == State.PLAY || state == State.RESUME) && volume > 0) {
                mixPlugin?.mixWithExternalByteBuffer(background, position)
                seekListener?.let { listener -> runOnUiThread { listener.onSeek(getProgress()) } }
            }
            // The buffer passed in is returned whether or not it was mixed.
            return background
        }
    }

    /**
     * The list's url is used until it expires (30 minutes after the server's time stamp); then
     * the song's details are asked for again.
     */
    private fun startCurrent() {
        val music = playlist.getOrNull(index) ?: return
        val id = music.musicId.orEmpty()
        val url = urls[id] ?: music.musicUrl
        val expiry = urlExpiry[id]
        // A url fetched earlier wins over the list's own. A missing url or a past expiry asks the
        // server again, dropping any request still running.
        if (url.isNullOrEmpty() || (expiry != null && expiry < System.currentTimeMillis())) {
            urlRequest?.dispose()
            urlRequest = StreamApi.getBackMusic(id).subscribeWith(MusicUrlSubscriber { newUrl, until ->
                urls[id] = newUrl
                urlExpiry[id] = until
                // The host may have picked another song before the answer came, so the url plays
                // only if its song is still the current one.
                if (getCurrentMusicId() == id) playUrl(newUrl)
            })
        } else {
            playUrl(url)
        }
    }

    private fun playUrl(url: String) {
        // Calling prepare here means a song can still start after release.
        prepare()
        playedBefore = 0
        startedAt = System.currentTimeMillis()
        changeState(State.PLAY)
        mixPlugin?.playAudioFile(url)
    }

    private fun changeState(newState: State) {
        // Listeners hear only real changes; setting the same state twice sends nothing.
        if (state == newState) return
        state = newState
        playStateListener?.onStateChanged(newState)
    }
}
