/*
 * Picks a concrete player when onIdle runs and forwards every other call to it. It also keeps the
 * last play arguments so reload can repeat them. Since player is lateinit, calling any other
 * method before onIdle throws UninitializedPropertyAccessException.
 */
package com.velvatra.superplayer

import android.content.Context
import android.graphics.Bitmap
import android.view.View

import com.velvatra.abtestservice.AbTestManager
import com.velvatra.configservice.ConfigService
import com.velvatra.util.log.LogUtil

class YPPSuperPlayer: ISuperPlayer {

    /**
     * The last arguments passed to play; prepareWithFrame updates url only.
     */
    private var url = ""
    private var mode = 0
    private var refresh = false
    private lateinit var player: ISuperPlayer

    override fun onIdle(scene: Int) {
        // With the PlayerUseABTest flag off, scene 0 gets TencentLivePlayer and every other scene
        // TencentVodPlayer. With it on, YPPAVPlayer is used unless either test group equals "exp".
        // For example, bxGroup "exp" with scene 0 yields TencentLivePlayer.
        player =
            if (ConfigService.getInstance().getBoolean("PlayerUseABTest", false)) {
                val bxGroup = AbTestManager.getInstance().getTestGroup("BXSwitchPlayer")
                val group = AbTestManager.getInstance().getTestGroup("SwitchPlayer")
                LogUtil.info(  "YPPSuperPlayer", "$bxGroup, $group")
                if (bxGroup != "exp" && group != "exp") {
                    YPPAVPlayer()
                }else {
                    when(scene) {
                        0 -> TencentLivePlayer()
                        1 -> TencentVodPlayer()
                        else -> TencentVodPlayer()
                    }
                }
            } else {
                when(scene) {
                    0 -> TencentLivePlayer()
                    1 -> TencentVodPlayer()
                    else -> TencentVodPlayer()
                }
            }
        // Forwarding onIdle after the choice lets the chosen player build its own view.
        player.onIdle(scene)
    }

    override fun release() {
        player.release()
    }

    fun reload() {
        // Because prepareWithFrame changes url but not mode or refresh, reload after it plays the
        // new url with the mode and refresh from the last play call.
        play(url, mode, refresh)
    }

    override fun play(url: String, mode: Int, refresh: Boolean) {
        this.url = url
        this.mode = mode
        this.refresh = refresh
        // The arguments are stored before forwarding, so reload repeats them even if the player
        // ignores the call.
        player.play(url, mode, refresh)
    }

    override fun stop(clear: Boolean) {
        player.stop(clear)
    }

    override fun resume() {
        player.resume()
    }

    override fun pause() {
        player.pause()
    }

    override fun setPosition(position: Int) {
        player.setPosition(position)
    }

    override fun getPosition(): Int = player.getPosition()

    override fun setMuted(muted: Boolean) {
        player.setMuted(muted)
    }

    override val isPlaying: Boolean
        get() = player.isPlaying

    override fun prepareWithFrame(url: String, func: (Bitmap?) -> Unit) {
        this.url = url
        player.prepareWithFrame(url, func)
    }

    override fun init(ctx: Context, func: (Bitmap?) -> Unit) {
        player.init(ctx, func)
    }

    override fun seekTo(position: Int) {
        player.seekTo(position)
    }

    override fun getLeftVolume(): Float = player.getLeftVolume()

    override fun getRightVolume(): Float = player.getRightVolume()

    override val playerView: View?
        get() = player.playerView

    override fun addPlayerStateListener(l: IPlayerStateListener?) {
        // Listeners are attached to the current player instance, so each onIdle call creates a new
        // player that starts with none of them.
        player.addPlayerStateListener(l)
    }

    override fun addLiveListener(l: ILiveListener?) {
        player.addLiveListener(l)
    }

    override fun addVodListener(l: IVodListener?) {
        player.addVodListener(l)
    }

    override fun removePlayerStateListener(l: IPlayerStateListener?) {
        player.removePlayerStateListener(l)
    }

    override fun removeLiveListener(l: ILiveListener?) {
        player.removeLiveListener(l)
    }

    override fun removeVodListener(l: IVodListener?) {
        player.removeVodListener(l)
    }
}
