/*
 * Hosts two gift animation players from one inflated layout and routes each call to one or both of
 * them. The listener setters pass the same callback to both players, so events from either arrive
 * at one handler, tagged with the type each player reports. play picks a player by the config's
 * playerType, hides the other one and starts the chosen one. stop checks the YPP player first,
 * then the VAP one, and either hands the caller's callback on or runs it.
 */
package com.velvatra.giftplayer

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bx.soraka.trace.core.AppMethodBeat

/**
 * Inflation in init must finish before any method runs, because every method looks up yppPlayer
 * and vapPlayer by id in the inflated layout.
 */
class GiftPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var config: PlayerConfig? = null
    init {
        AppMethodBeat.i(8746);
        LayoutInflater.from(context).inflate(R.layout.giftplayer_layout_player, this, true)
        AppMethodBeat.o(8746);
    }

    /**
     * Both players get the same listener, so the handler must tell them apart by its first
     * argument. The VAP player always passes PlayerType.VAP there.
     */
    fun setOnErrorListener(listener: ((what: Int, extra: Int, msg: String?) -> Unit)?) {
        AppMethodBeat.i(8738);
        findViewById<YPPGiftViewWrap>(R.id.yppPlayer).setOnErrorListener(listener)
        findViewById<VAPGiftViewWrap>(R.id.vapPlayer).setOnErrorListener(listener)
        AppMethodBeat.o(8738);
    }

    fun setOnPreparedListener(listener: ((type: Int) -> Unit)?) {
        AppMethodBeat.i(8739);
        findViewById<YPPGiftViewWrap>(R.id.yppPlayer).setOnPreparedListener(listener)
        findViewById<VAPGiftViewWrap>(R.id.vapPlayer).setOnPreparedListener(listener)
        AppMethodBeat.o(8739);
    }

    fun setOnCompletionListener(listener: ((type: Int) -> Unit)?) {
        AppMethodBeat.i(8740);
        findViewById<YPPGiftViewWrap>(R.id.yppPlayer).setOnCompletionListener(listener)
        findViewById<VAPGiftViewWrap>(R.id.vapPlayer).setOnCompletionListener(listener)
        AppMethodBeat.o(8740);
    }

    /**
     * A playerType other than VAP or YPP only stores the config. Neither player's visibility
     * changes and nothing starts.
     */
    fun play(config: PlayerConfig) {
        AppMethodBeat.i(8741);
        this.config = config
        if (config.playerType == PlayerType.VAP) {
            val yppPlayerView = findViewById<YPPGiftViewWrap>(R.id.yppPlayer)
            yppPlayerView.visibility = View.GONE

            val vapPlayerView =
                findViewById<VAPGiftViewWrap>(R.id.vapPlayer)
            vapPlayerView.visibility = View.VISIBLE
            vapPlayerView.play(config)

        } else if (config.playerType == PlayerType.YPP) {
            val vapPlayerView =
                findViewById<VAPGiftViewWrap>(R.id.vapPlayer)
            vapPlayerView.visibility = View.GONE

            val yppPlayerView = findViewById<YPPGiftViewWrap>(R.id.yppPlayer)
            yppPlayerView.visibility = View.VISIBLE
            yppPlayerView.play(config)
        }
        AppMethodBeat.o(8741);
    }

    /**
     * Only the VAP player takes this lookup. It is called with values from the config's extraInfo
     * to get images for the animation.
     */
    fun setFetchResourceListener(fetchResourceResult: (key: String) -> Bitmap?) {
        AppMethodBeat.i(8742);
        findViewById<VAPGiftViewWrap>(R.id.vapPlayer).setFetchResourceListener(fetchResourceResult)
        AppMethodBeat.o(8742);
    }


    /**
     * The callback runs at most once per call. It runs directly after a YPP stop, is deferred to
     * the VAP player when that is running, or runs at once when neither is playing. YPP is checked
     * first, so if both report activity only YPP is stopped.
     */
    fun stop(function: (() -> Unit)? = null) {
        AppMethodBeat.i(8743);
        val stopFunction = fun() {
            if (function != null) {
                function()
            }
        }
        val yppPlayer = findViewById<YPPGiftViewWrap>(R.id.yppPlayer)
        val vapPlayer = findViewById<VAPGiftViewWrap>(R.id.vapPlayer)
        if (yppPlayer.isPlaying()) {
            yppPlayer.stop(true)
            stopFunction()
            AppMethodBeat.o(8743);
            return
        }
        if (vapPlayer.isRunning()) {
            // The VAP wrapper holds the callback until its next completion event, so it may run
            // after this method returns.
            vapPlayer.stop(function)
            AppMethodBeat.o(8743);
            return
        }
        stopFunction()
        AppMethodBeat.o(8743);
    }


    fun release() {
        AppMethodBeat.i(8745);
        findViewById<YPPGiftViewWrap>(R.id.yppPlayer).release()
        AppMethodBeat.o(8745);
    }
}
