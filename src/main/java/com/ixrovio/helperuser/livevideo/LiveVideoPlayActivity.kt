/*
 * Plays one recorded live video described by a LiveVideoInfo taken from the launch intent.
 * initData sets up the toolbar, sizes the audio-live image, shows a loading toast, configures the
 * player, then hooks up the controls and calls prepareAsync; onPrepared dismisses the toast and
 * starts playback. A runnable on the activity's handler refreshes the time labels and the seek bar
 * once a second while playing and reschedules itself; it is held back while the user drags the
 * seek bar. Player info codes reach the same handler as messages and replace or dismiss the
 * loading toast.
 */
package com.ixrovio.helperuser.livevideo

import android.app.Dialog
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.slkmedia.mediaplayer.MediaPlayer
import android.slkmedia.mediaplayer.VideoViewListener
import android.slkmedia.mediaplayer.YPPVideoView
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helperuser.R
import com.ixrovio.anchorcenter.data.response.LiveVideoInfo
import com.ixrovio.lego.iconfont.IconFontUtils
import com.mivomex.common.base.UniverseBaseActivity
import com.mivomex.common.util.DateUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

import kotlinx.android.synthetic.main.uc_activity_live_video_play.*

class LiveVideoPlayActivity : UniverseBaseActivity(), Handler.Callback {
    override fun getLayoutId(): Int = R.layout.uc_activity_live_video_play
    // Filled by ARouter.inject in onCreate; because it is lateinit, reading it before then throws.
    @Autowired
    lateinit var liveVideoInfo: LiveVideoInfo

    private var loadingDialog: Dialog? = null
    fun supportsSwipeBack(): Boolean = true

    private val handler: Handler = Handler(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(17229)
        // Injection runs before super.onCreate, so liveVideoInfo is already set when any creation
        // work the base class starts reads it.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(17229)
    }


    override fun initData() {
        AppMethodBeat.i(17230)
        super.initData()
        initToolbar()
        adjustVideoHeight(ScreenUtil.getScreenWidth())

        showLoading()
        initPlayer()
        initControls()
        initSeekBar()
        AppMethodBeat.o(17230)
    }

    private fun adjustVideoHeight(screenWidth: Int) {
        AppMethodBeat.i(17231)
        // liveType 0 leaves ivAudioLive as the layout defines it; any other type makes it visible
        // with height width / 1.74, e.g. 1080 / 1.74 = 620.69, truncated to 620.
        if (liveVideoInfo.liveType == 0) {
            AppMethodBeat.o(17231)
            return
        }
        ivAudioLive.visibility = View.VISIBLE
        ivAudioLive.layoutParams.height = (screenWidth / 1.74).toInt()
        AppMethodBeat.o(17231)
    }


    private fun showLoading() {
        AppMethodBeat.i(17233)
        loadingDialog = LuxToast.showLoadingToast(this@LiveVideoPlayActivity, "加载中")
        AppMethodBeat.o(17233)
    }

    private fun initControls() {
        AppMethodBeat.i(17234)
        IconFontUtils.applyIconFont(imgBtnPlay)
        IconFontUtils.applyIconFont(tvFull)
        // A null duration counts as 0 and the value is multiplied by 1000 before formatting, e.g.
        // 90 becomes 90000; refreshProgress later overwrites this label with the player's own
        // duration.
        tvTotalTime.text = DateUtil.formatElapsedClock((liveVideoInfo.duration ?: 0L) * 1000.toLong())
        tvFull.setOnClickListener {
            AppMethodBeat.i(17753)
            // Toggles between landscape and portrait; from any other requested orientation, such
            // as the starting one, the first tap goes to landscape.
            requestedOrientation = if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            AutoTrackerHelper.trackViewClick(it)
            AppMethodBeat.o(17753)
        }
        imgBtnPlay.setOnClickListener {
            AppMethodBeat.i(18021)
            // Pausing only swaps the label; the progress runnable stops on its own because it
            // reschedules only while playing.
            if (liveVideoView.isPlaying) {
                liveVideoView.pause()
                imgBtnPlay.text = getString(R.string.universe_live_video_play)
            } else {
                startPlaybackInternal()
            }
            AutoTrackerHelper.trackViewClick(it)
            AppMethodBeat.o(18021)
        }
        // Runs after initPlayer has set the options, listener and data source; onPrepared then
        // dismisses the loading toast and starts playback.
        liveVideoView.prepareAsync()
        AppMethodBeat.o(17234)
    }

    private fun initToolbar() {
        AppMethodBeat.i(17235)
        tvBack.setOnClickListener {
            AppMethodBeat.i(17610)
            onBackPressed()
            AutoTrackerHelper.trackViewClick(it)
            AppMethodBeat.o(17610)
        }
        tvTitle.text = liveVideoInfo.title
        AppMethodBeat.o(17235)
    }

    private fun initSeekBar() {
        AppMethodBeat.i(17237)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            // Holds the last value reported, whether by the user or by refreshProgress, and the
            // player seeks to it when the drag ends.
            private var currentProgress: Int = 0
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                AppMethodBeat.i(17905)
                // Stops the once-a-second refresh so it doesn't move the thumb under the user's
                // finger.
                handler.removeCallbacks(runnable)
                AppMethodBeat.o(17905)
            }

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                currentProgress = progress
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                AppMethodBeat.i(17908)
                // The seek bar works in the player's position units, because refreshProgress sets
                // max and progress straight from duration and currentPosition.
                liveVideoView.seekTo(currentProgress)
                handler.post(runnable)
                AutoTrackerHelper.trackViewClick(seekBar)
                AppMethodBeat.o(17908)
            }

        })
        AppMethodBeat.o(17237)
    }


    private fun initPlayer() {
        AppMethodBeat.i(17239)
        val options = MediaPlayer.MediaPlayerOptions()
        options.mediaPlayerMode = 2
        options.videoDecodeMode = 2
        options.externalRenderMode = 1
        options.isUseNewPrivateMediaPlayerCore = true
        options.enableAsyncDNSResolver = false

        liveVideoView.initialize(options, YPPVideoView.TEXTUREVIEW_CONTAINER, false)
        liveVideoView.setListener(videoViewListener)
        liveVideoView.setScreenOn(true)
        liveVideoView.setDataSource(liveVideoInfo.videoUrl, 3)
        AppMethodBeat.o(17239)
    }

    // receives the info codes forwarded from the player's onInfo
    override fun handleMessage(msg: Message): Boolean {
        AppMethodBeat.i(17241)
        // 401 dismisses any current toast before showing the default loading toast, so only one is
        // held at a time; 402 dismisses it but keeps the reference. Returning false lets the
        // Handler's own handleMessage run too.
        when (msg.what) {
            401 -> {
                loadingDialog?.dismiss()
                loadingDialog = LuxToast.showDefaultLoadingToast(this@LiveVideoPlayActivity)
            }
            402 -> {
                val dialog = loadingDialog
                dialog?.dismiss()
            }
        }
        AppMethodBeat.o(17241)
        return false
    }

    private val videoViewListener = object : VideoViewListener {
        override fun onBufferingUpdate(percent: Int) {
        }

        override fun onVideoSizeChanged(width: Int, height: Int) {
        }

        override fun OnSeekComplete() {

        }

        override fun onError(what: Int, extra: Int) {
        }

        override fun onInfo(what: Int, extra: Int) {
            AppMethodBeat.i(18057)
            // The info code becomes the message's what, so handleMessage deals with it on the
            // handler's thread, whatever thread the player calls from.
            handler.sendEmptyMessage(what)
            AppMethodBeat.o(18057)
        }

        override fun onPrepared() {
            AppMethodBeat.i(18062)
            loadingDialog?.dismiss()
            startPlaybackInternal()
            AppMethodBeat.o(18062)
        }

        override fun onCompletion() {
            AppMethodBeat.i(18066)
            // Only the label resets; the runnable ends once isPlaying turns false.
            imgBtnPlay.text = getString(R.string.universe_live_video_play)
            AppMethodBeat.o(18066)
        }
    }

    // Takes position and duration from the player and uses them, converted to Int, as the seek
    // bar's progress and max.
    private fun refreshProgress() {
        AppMethodBeat.i(17243)
        val currentPosition = liveVideoView.currentPosition
        val duration = liveVideoView.duration
        tvTotalTime.text = DateUtil.formatElapsedClock(duration.toLong())
        tvShowPlayTime.text = DateUtil.formatElapsedClock(currentPosition.toLong())
        seekBar.max = duration.toInt()
        seekBar.progress = currentPosition.toInt()
        AppMethodBeat.o(17243)
    }

    private fun startPlaybackInternal() {
        AppMethodBeat.i(17244)
        liveVideoView.start()
        imgBtnPlay.text = getString(R.string.universe_live_video_suspend)
        handler.post(runnable)
        AppMethodBeat.o(17244)
    }

    private val runnable = object : Runnable {
        override fun run() {
            AppMethodBeat.i(18469)
            refreshProgress()
            if (liveVideoView.isPlaying) {
                // Because it reschedules only while playing, the loop stops after a pause or at
                // completion, following one last refresh.
                handler.postDelayed(this, 1000)
            }
            AppMethodBeat.o(18469)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        AppMethodBeat.i(17246)
        super.onConfigurationChanged(newConfig)
        // Landscape places the title to the right of the back button and sizes the image from the
        // screen height; portrait centres the title and uses the width again.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val rule = tvTitle.layoutParams as RelativeLayout.LayoutParams
            rule.addRule(RelativeLayout.RIGHT_OF, R.id.tvBack)
            adjustVideoHeight(ScreenUtil.getScreenHeight())
        } else if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val rule = tvTitle.layoutParams as RelativeLayout.LayoutParams
            rule.removeRule(RelativeLayout.RIGHT_OF)
            rule.addRule(RelativeLayout.CENTER_IN_PARENT)
            adjustVideoHeight(ScreenUtil.getScreenWidth())
        }
        AppMethodBeat.o(17246)
    }

    override fun onBackPressed() {
        AppMethodBeat.i(17248)
        // In landscape, back first returns to portrait; only a back press in portrait stops the
        // refresh loop and finishes.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            handler.removeCallbacks(runnable)
            finish()
        }
        AppMethodBeat.o(17248)
    }

    override fun onDestroy() {
        AppMethodBeat.i(17250)
        // The null token removes every pending message and runnable, so no refresh reaches the
        // player after release; the toast is dismissed before the window goes away.
        handler.removeCallbacksAndMessages(null)
        loadingDialog?.dismiss()
        liveVideoView.release()
        super.onDestroy()
        AppMethodBeat.o(17250)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }

}
