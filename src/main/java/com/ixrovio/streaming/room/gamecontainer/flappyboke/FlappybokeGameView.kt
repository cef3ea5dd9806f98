/*
 * Hosts the Flappyboke H5 game in a fragment and lays Doric help and failure panels over it. start
 * builds a GameFragment wired to a FlappybokePluginFactory that points back to this view, so game
 * events come back through the FlappybokePluginCallback methods here. While the game loads, its
 * container stays invisible until onGameLoaded shows it. A first pause opens the help panel, and a
 * second pause while help is set opens the failure panel. Game over removes the fragment and
 * reports the result, and submitResult clears help, the shared flag that steers pause handling.
 */
package com.ixrovio.streaming.room.gamecontainer.flappyboke

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentManager
import com.ixrovio.baselive.data.api.BaseLiveApiNew
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.localangle.SystemTimeBean
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.FlappybokeHelpBean
import com.ixrovio.network.ApiConfig
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.sei.SEIPushManager
import com.elralix.net.util.JsonUtil
import com.velvatra.util.log.LogUtil
import io.reactivex.disposables.CompositeDisposable
import pub.doric.DoricPanel
import pub.doric.async.AsyncResult
import pub.doric.loader.DoricJSLoaderManager

class FlappybokeGameView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), FlappybokePluginCallback {
    var pluginFactory: FlappybokePluginFactory? = null
    var gameFragment: GameFragment? = null
    /**
     * Read only by removeGameFragment and never assigned in this class, so the owner must set it
     * or the fragment is never removed.
     */
    var fm: FragmentManager? = null
    var doricPanel: DoricPanel? = null
    /**
     * Set only by start; submitResult dereferences it with !!, so submitResult must run after
     * start.
     */
    var gameId: String? = null
    /**
     * True once a pause has opened the help panel, so the next pause shows the failure panel
     * instead. That pause and submitResult both reset it.
     */
    var help = false
    /**
     * Holds updateGameState subscriptions until the view detaches.
     */
    private val disposables = CompositeDisposable()

    init {
        LayoutInflater.from(context).inflate(R.layout.stm_flappyboke_container, this, true)
    }

    override fun start(manager: FragmentManager, gameId: String, difficulty: String) {
        // Any failure while building or committing the fragment hides the whole view instead of
        // propagating.
        try {
            this.gameId = gameId
            visibility = View.VISIBLE
            gameFragment = GameFragment()
            pluginFactory = FlappybokePluginFactory(this)
            gameFragment?.apply {
                val bundle = Bundle()
                // The difficulty is appended to the base URL, e.g. "hard" adds "&difficulty=hard".
                bundle.putString("url", ApiConfig.getUrl(1) + "&difficulty=" + difficulty)
                arguments = bundle
            }
            // Kept invisible so the game area stays blank until onGameLoaded makes it visible.
            findViewById<FrameLayout>(R.id.game_container).visibility = View.INVISIBLE
            gameFragment?.setPluginFactory(pluginFactory)
            // commitAllowingStateLoss lets the transaction run even after the host's state was
            // saved, at the cost of losing it on restore.
            manager.beginTransaction()
                .replace(R.id.game_container, gameFragment!!)
                .commitAllowingStateLoss()
        } catch (t: Throwable) {
            LogUtil.e("[LiveRoom][game] game start error FLAPPY_BOKE " + t.message)
            visibility = View.GONE
        }
    }

    override fun onGameLoaded() {
        gameFragment?.releaseBridgeContext()
        findViewById<FrameLayout>(R.id.game_container).visibility = View.VISIBLE
        hideDoricPanel()
    }

    override fun onLoadProgress(d: Double) {
        // Progress below 0.48 sends nothing; at or above it the fraction becomes a percentage,
        // e.g. 0.75 sends 75.
        if (d >= 0.48) {
            gameFragment?.sendSoundVolume((d * 100).toInt())
        }
    }

    override fun onGameStop() {
        gameFragment?.continueGame()
    }

    override fun onGameOver() {
        // Status 6 is pushed first, then the fragment and panel are torn down and result 1 is
        // submitted, which also clears help.
        SEIPushManager.updateFlappyBoke(6)
        removeGameFragment()
        hideDoricPanel()
        submitResult(1)
    }

    override fun onGamePause() {
        if (help) {
            help = false
            SEIPushManager.updateFlappyBoke(5)
            showFailurePanel()
        } else {
            // 优先获取服务器时间
            BaseLiveApiNew.getSystemTime()
                .subscribeWith(object : ApiSubscriber<SystemTimeBean>() {
                    override fun onData(data: SystemTimeBean) {
                        help = true

                        // HTTP本地时间
                        val localTimestamp = System.currentTimeMillis() - (System.currentTimeMillis() - data.timestamp)

                        SEIPushManager.updateFlappyBoke(2, helpStartTime = localTimestamp)
                        openHelpPanel()
                    }

                    // Without server time the local clock is used, so the help panel still opens.
                    override fun onFailure(throwable: Throwable) {
                        help = true
                        SEIPushManager.updateFlappyBoke(
                            2,
                            helpStartTime = System.currentTimeMillis()
                        )
                        openHelpPanel()
                    }
                })
        }
    }

    fun updateHelpUsers(helpUsers: String) {
        // Does nothing until showDoricPanel has created a panel.
        doricPanel?.doricContext?.a("setSupportListTemp", helpUsers)
    }

    fun hideDoricPanel() {
        // The panel is destroyed but the reference is kept; showDoricPanel replaces it later.
        doricPanel?.onActivityDestroy()
        findViewById<FrameLayout>(R.id.doric_container).removeAllViews()
        findViewById<FrameLayout>(R.id.doric_container).visibility = View.GONE
    }

    fun removeGameFragment() {
        fm?.run {
            gameFragment?.let {
                beginTransaction().remove(it).commitAllowingStateLoss()
            }
        }
        // The view is hidden even when fm is null and nothing was removed.
        visibility = View.GONE
    }

    fun submitResult(result: Int) {
        help = false
        // The end event is posted before the state request is sent.
        LiveHelper.postEvent(LiveEvent.FBGameEndEvent)

        val id = LiveRepository.getInstance().liveRoomId
        // The result is ignored; the subscription is held only so detaching the view cancels it.
        disposables.add(
            StreamApi.updateGameState("FLAPPY_BOKE", result, id, gameId!!)
                .subscribe()
        )
    }

    private fun openHelpPanel() {
        val configJson = helpIngConfig
        showDoricPanel(configJson)
    }

    private fun showFailurePanel() {
        val response = challengeFailureConfig
        showDoricPanel(response)
    }

    private fun showDoricPanel(
        configJson: String
    ) {
        val container = findViewById<FrameLayout>(R.id.doric_container)
        // Any earlier panel is destroyed and removed first, so this method leaves at most one
        // panel in the container.
        doricPanel?.let {
            it.onActivityDestroy()
            container.removeView(it)
        }
        doricPanel = DoricPanel(context)
        container.addView(doricPanel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val url = "bundle://Live_FlappyHelpPanel"
        // The container becomes visible only once the bundle source loads; on failure only a log
        // line is written and the container keeps its earlier visibility.
        DoricJSLoaderManager.a().a(url).a(object : AsyncResult.Callback<String> {
            override fun a(source: String) {
                doricPanel?.b(source, "FlappyHelpPanel", configJson)
                container?.visibility = View.VISIBLE
            }

            override fun a(throwable: Throwable) {
                LogUtil.e("[LiveRoom][game] game error FLAPPY_BOKE" + "FlappyHelpPanel")
            }

            override fun a() {
            }
        })
    }

    /**
     * The getter rebuilds the JSON on each read. Codes 5 and 2 match the codes onGamePause pushes
     * for the failure and help paths.
     */
    private val challengeFailureConfig: String
        get() = JsonUtil.toJson(FlappybokeHelpBean(5))

    /**
     * Stamped with the local clock when read, separate from the helpStartTime pushed just before.
     */
    private val helpIngConfig: String
        get() = JsonUtil.toJson(
            FlappybokeHelpBean(
                2,
                helpStartTime = System.currentTimeMillis()
            )
        )

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // clear cancels pending requests and keeps the composite usable if the view is attached
        // again.
        disposables.clear()
    }
}
