/*
 * Shows a game for audience members, driven by the SEI data that the live stream passes to
 * onSeiData. Each update may show or refresh a Doric help panel (states 2 to 5), switch the shared
 * player's display mode when clipping is flagged, or load, feed and tear down a game fragment.
 * loadGame adds the fragment transparent (alpha 0). The plugin delegate later calls startGame,
 * which reveals it and starts a once-per-second check on when the last SEI arrived. endGame and
 * onGameError share the two Rx subscriptions and the panel, and lastData keeps the previous update
 * for change checks.
 */
package com.ixrovio.live.liveroom.gamecontainer.flappyboke

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.bx.soraka.Soraka
import com.github.pengfeizhou.jscore.JSONBuilder
import com.ixrovio.baselive.sei.SEIData.FlappyBokeData
import com.ixrovio.baselive.sei.SEIManager
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.player.LivePlayerSingleton
import com.ixrovio.network.ApiConfig
import com.mivomex.common.SimpleSubscriber
import com.mivomex.common.util.NetworkUtils
import com.velvatra.util.log.LogUtil
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.live_layout_flappyboke.view.*
import org.json.JSONObject
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager
import java.util.concurrent.TimeUnit

/**
 * FlappyBoke游戏容器view
 */
class FlappyBokeGameView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val livePlayer by lazy { LivePlayerSingleton.getInstance() }
    private var fragmentManager: FragmentManager? = null
    private var gameFragment: FlappyBokeFragment? = null
    private var callback: FlappyBokeGameCallback? = null
    private var doricPanel: DoricPanel? = null
    /**
     * Previous SEI payload; it stays null until the first onSeiData ends, so the first update
     * always counts as a change.
     */
    private var lastData: FlappyBokeData? = null

    /**
     * Pending 3-second delay before hiding the panel or ending the game; each new schedule
     * disposes the old one first.
     */
    private var timeoutDisposable: Disposable? = null
    /**
     * Once-per-second watchdog started by startGame and stopped by endGame, onGameError or
     * detaching.
     */
    private var tickDisposable: Disposable? = null
    /**
     * Last v seen while clipping is flagged; it starts at 0, so a first v of 1 switches the player
     * to mode 1 while a first v of 0 does nothing.
     */
    var needClipping = 0

    init {
        // Attaching to this view provides the game_container and doric_container used below.
        LayoutInflater.from(context).inflate(R.layout.live_layout_flappyboke, this, true)
    }

    /**
     * Without this call, the safe calls skip every fragment transaction and callback.
     */
    fun bind(manager: FragmentManager, callback: FlappyBokeGameCallback) {
        this.fragmentManager = manager
        this.callback = callback
    }

    /**
     * Tears down only a visible view, so a view that is already hidden is not ended twice.
     */
    fun hideGame() = if (visibility == View.VISIBLE) endGame() else Unit

    /**
     * Handles one update: the panel branch runs first by state, then either the clipping branch or
     * the game branch, and lastData is stored last.
     */
    fun onSeiData(data: FlappyBokeData) {
        // 助力阶段：首次创建助力面板，之后只同步助力数
        if (data.state == 2) {
            if (visibility != View.VISIBLE) visibility = View.VISIBLE
            if (doricPanel == null) createHelpPanel(data)
            else {
                val supportCount = data.supportCount
                // Example: counts 4 then 4 send nothing the second time; 4 then 5 send 5.
                if (lastData == null || supportCount != lastData?.supportCount) {
                    doricPanel?.visibility = View.VISIBLE
                    doricPanel?.doricContext?.a("setSupportCount", supportCount)
                }
            }
        } else if (data.state in 3..5) {
            // Sent only on a state change, so repeated state-3 updates reach the panel once.
            if (lastData == null || data.state != lastData?.state) {
                doricPanel?.visibility = View.VISIBLE
                doricPanel?.doricContext?.a("updateCurrentPanel", buildGameStateJson(data))
            }
        }
        if (data.state == 1) {
            doricPanel?.visibility = View.GONE
        }
        // 需要裁剪画面时切换播放器的显示模式
        if (data.needClip >= 1 && data.heightPx > 0) {
            if (data.v == 1) {
                // Comparing with the stored v keeps repeated v=1 updates from resetting the mode
                // or firing the callback again.
                if (needClipping != data.v) {
                    needClipping = data.v
                    livePlayer.setDisplayMode(displayMode = 1)
                    callback?.onStateChanged(state = true)
                }
            } else {
                if (needClipping != data.v) {
                    needClipping = data.v
                    livePlayer.setDisplayMode(displayMode = 0)
                    endGame()
                }
            }
        } else {
            // The game branch runs only when no clipping is flagged or heightPx is not positive.
            if (gameFragment == null) {
                // A fragment is created only in states 1 or 2; a later state with no fragment
                // changes nothing here.
                if (data.state in 1..2) {
                    loadGame(data.difficulty)
                }
            } else {
                // Every update that arrives while a fragment exists forwards its game data, even
                // when the state is unchanged.
                gameFragment?.updateAudienceData(data.game)
                if (data.state != lastData?.state) {
                    when (data.state) {
                        in 3..5 -> {
                            // Only one delay stays pending; e.g. state 3 then 4 within 3 s
                            // restarts the delay with the state-4 data.
                            timeoutDisposable?.dispose()
                            timeoutDisposable = Flowable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(object : SimpleSubscriber<Long>() {
                                        override fun onResult(success: Boolean, value: Long?) {
                                            doricPanel?.visibility = View.INVISIBLE
                                            // The closure holds the data that scheduled it: state
                                            // 3 only hides the panel, while 4 and 5 also end the
                                            // game.
                                            if (data.state != 3) endGame()
                                        }
                                    })
                        }
                        6 -> {
                            endGame()
                        }
                        else -> {}
                    }
                }
            }
        }
        // Stored after all branches so that the comparisons above see the previous update.
        lastData = data
    }

    /**
     * Points the fragment at ApiConfig.getUrl(2) with the difficulty appended as a query
     * parameter, and puts it into game_container.
     */
    private fun loadGame(difficulty: String?) {
        LogUtil.i("[LiveRoom][FlappyBokeGame] $difficulty game loading...")
        val fragment = FlappyBokeFragment()
        val bundle = Bundle().apply {
            putString("url", ApiConfig.getUrl(2) + "&difficulty=$difficulty")
        }
        fragment.arguments = bundle
        fragment.setPluginFactory(FlappyBokePluginFactory(
                FlappyBokeGameDelegate {
                    startGame()
                }
        ))
        fragment.setViewPage(FlappyBokeH5View())
        gameFragment = fragment
        try {
            fragmentManager?.beginTransaction()?.replace(R.id.game_container, gameFragment!!)?.commitAllowingStateLoss()
        } catch (up: Throwable) {

        }
        // Visible but transparent until startGame sets alpha to 1, so the game loads out of sight.
        alpha = 0f
        visibility = View.VISIBLE
    }

    private fun startGame() {
        if (gameFragment == null) return
        // Alpha 1 marks a started game, so repeated delegate calls start only one watchdog.
        if (alpha == 1f) return
        LogUtil.i("[LiveRoom][FlappyBokeGame] game start")
        alpha = 1.0f
        gameFragment?.releaseBridgeContext()
        callback?.onStateChanged(state = false)
        // 超过10s没有收到sei，视为主播异常退出
        tickDisposable = Flowable.interval(0L, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(success: Boolean, data: Long) {
                        // Example: last SEI at 0 ms and now at 10 001 ms gives a gap over 10 000
                        // and calls onGameError; the first check runs at once, since the initial
                        // delay is 0.
                        if (System.currentTimeMillis() - SEIManager.instance.lastReceiveTime > 1000 * 10) {
                            onGameError()
                        }
                    }
                })
    }

    /**
     * Cancels both timers, removes the fragment, clears the panel and hides the view; every step
     * uses null checks, so repeated calls do no harm.
     */
    private fun endGame() {
        LogUtil.i("[LiveRoom][FlappyBokeGame] game over")
        tickDisposable?.dispose()
        tickDisposable = null
        timeoutDisposable?.dispose()
        timeoutDisposable = null
        gameFragment?.let {
            try {
                fragmentManager?.beginTransaction()?.remove(it)?.commitAllowingStateLoss()
            } catch (ut: Throwable) {

            }
        }
        gameFragment = null
        doric_container.removeAllViews()
        doricPanel = null
        visibility = View.GONE
        callback?.onGameStart()
    }

    private fun onGameError() {
        LogUtil.e("[LiveRoom][FlappyBokeGame] game error exit")
        // Stopping the watchdog here makes the error path run once per game.
        tickDisposable?.dispose()
        tickDisposable = null
        timeoutDisposable?.dispose()
        timeoutDisposable = Flowable.timer(3L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : SimpleSubscriber<Long>() {
                    override fun onResult(success: Boolean, data: Long?) {
                        endGame()
                    }
                })
        // Without a network the error is neither logged nor shown, but the delayed endGame still
        // runs.
        if (NetworkUtils.isNetworkAvailable()) {
            Soraka.logError(
                    "LIVE_AUDIENCE", "FLAPPY_BOKE_ANCHOR_ERRO_EXIT",
                    "XXQ:音阶挑战主播异常退出",
                    "音阶挑战游戏中10s没有收到sei"
            )
            // Creates the panel if none exists; otherwise reuses it, with the state forced to 5 by
            // buildGameStateJson.
            if (doricPanel == null) createHelpPanel(lastData!!, true)
            else {
                doricPanel?.visibility = View.VISIBLE
                doricPanel?.doricContext?.a("updateCurrentPanel", buildGameStateJson(lastData!!, true))
            }
        }
    }

    /**
     * Adds a full-size panel to doric_container, then loads the bundle asynchronously; the panel
     * gets the state JSON only when the loaded String arrives.
     */
    private fun createHelpPanel(data: FlappyBokeData, isAnchorExit: Boolean = false) {
        doricPanel = DoricPanel(context)
        doric_container.addView(doricPanel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        DoricJSLoaderManager.a().a("bundle://Live_FlappyHelpPanel")
                .a(object : AsyncResult.Callback<String> {

                    override fun a() {

                    }

                    override fun a(result: String) {
                        // doricPanel is read when the callback runs, so if endGame has cleared it
                        // by then, nothing is rendered.
                        doricPanel?.b(result, "FlappyHelpPanel", buildGameStateJson(data, isAnchorExit).toString())
                    }

                    override fun a(throwable: Throwable) {

                    }

                })
    }

    /**
     * Role is always 2, and isAnchorExit overrides state with 5; e.g. a state-3 payload with
     * isAnchorExit true yields state 5 and isAnchorExit true.
     */
    private fun buildGameStateJson(data: FlappyBokeData, isAnchorExit: Boolean = false): JSONObject =
            JSONBuilder().a("gameId", data.gameId)
                    .a("uid", LiveUserManager.getInstance().uid)
                    .a("liveRoomId", LiveRepository.instance.liveRoomId)
                    .a("role", 2)
                    .a("state", if (isAnchorExit) 5 else data.state)
                    .a("helpStartTime", data.helpStartTime)
                    .a("supportCount", data.supportCount)
                    .a("isAnchorExit", isAnchorExit)
                    .a("feeType", data.feeType)
                    .toJSONObject()

    /**
     * Stops both timers so no callback runs on a detached view; unlike endGame, it leaves the
     * fragment, the panel and the fields in place.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        tickDisposable?.dispose()
        timeoutDisposable?.dispose()
    }
}
