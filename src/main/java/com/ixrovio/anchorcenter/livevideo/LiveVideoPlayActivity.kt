/*
 * Plays back one recorded live session described by a LiveVideoInfo that ARouter injects under the
 * liveVideoInfo key. initData hides the loading view, builds the toolbar, sizes the audio cover
 * and starts playback through a lazily created XxqVideoManager, which onPause pauses and onDestroy
 * releases. The full-screen button and the back press switch between portrait and landscape, and
 * the toolbar's right-hand buttons are hidden in landscape. Deleting goes through an action sheet
 * and a confirm dialog, then posts a RemoveVideoEvent on EventBus and goes back.
 */
package com.ixrovio.anchorcenter.livevideo

import com.alibaba.android.arouter.facade.annotation.Route
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.R
import com.ixrovio.anchorcenter.data.event.RemoveVideoEvent
import com.ixrovio.anchorcenter.data.response.LiveVideoInfo
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lego.video.XxqVideoManager
import com.ixrovio.lux.widget.lux.XxqLuxToolbar
import com.mivomex.common.base.UniverseBaseActivity
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.widget.dialog.LuxActionSheet
import com.velvatra.lux.widget.dialog.LuxAlertDialog
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetListener
import com.velvatra.lux.widget.dialog.actionsheet.ActionSheetModel
import com.velvatra.lux.widget.toolbar.ToolbarItem
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.base.ScreenUtil

import org.greenrobot.eventbus.EventBus

@Route(path = "/anchorcenter/liveVideoPlay")
class LiveVideoPlayActivity : UniverseBaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.anchorcenter_activity_live_video_play
    }

    /**
     * Stays null if the route carried no liveVideoInfo. In that case the title is empty, an empty
     * URL is played, the delete item does nothing and the audio cover is shown.
     */
    @Autowired(name = "liveVideoInfo")
    @JvmField
    var videoInfo: LiveVideoInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(8549)
        // Injection runs before super.onCreate, so videoInfo is already set when the base class
        // starts its own setup.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        AppMethodBeat.o(8549)
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    override fun isLightStatusBar(): Boolean {
        return false
    }

    /**
     * Created on first access. onPause and onDestroy also go through _videoManager, so they create
     * it if initData never ran.
     */
    private val videoManagerLazy = lazy {
        AppMethodBeat.i(8543)
        XxqVideoManager(this)
            .also { AppMethodBeat.o(8543) }
    }

    private val _videoManager
        get() = videoManagerLazy.value

    override fun initData() {
        AppMethodBeat.i(8550)
        super.initData()
        findViewById<YppImageView>(R.id.viewLoading)
            .loadResource(R.raw.player_video_loading_bg)
        // The loading animation is loaded into the view, but the view starts hidden.
        findViewById<YppImageView>(R.id.viewLoading).visibility = View.GONE
        initToolbar()
        adjustAudioCoverHeight(ScreenUtil.getScreenWidth())
        initPlayback()
        AppMethodBeat.o(8550)
    }

    private fun adjustAudioCoverHeight(screenWidth: Int) {
        AppMethodBeat.i(8551)
        // Only liveType 0 skips the cover; a null videoInfo or any other type shows ivAudioLive.
        // The early return calls AppMethodBeat.o first, so the i/o pair stays matched on this
        // path.
        if (videoInfo?.liveType == 0) {
            AppMethodBeat.o(8551)
            return
        }
        findViewById<ImageView>(R.id.ivAudioLive).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.ivAudioLive).apply {
            // The height follows the passed width at a 1.74 ratio and is truncated: a 1080 px
            // screen gives 1080 / 1.74 = 620.7, so 620 px.
            layoutParams.height = (screenWidth / 1.74).toInt()
        }
        AppMethodBeat.o(8551)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        AppMethodBeat.i(8552)
        super.onConfigurationChanged(newConfig)
        // Only landscape and portrait are handled; any other orientation value leaves the
        // right-hand toolbar buttons as they were.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            findViewById<XxqLuxToolbar>(R.id.toolbar)
                .findViewById<LinearLayout>(R.id.rightButtons)
                ?.visibility = View.GONE
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            findViewById<XxqLuxToolbar>(R.id.toolbar)
                .findViewById<LinearLayout>(R.id.rightButtons)
                ?.visibility = View.VISIBLE
        }
        AppMethodBeat.o(8552)
    }

    private fun initPlayback() {
        AppMethodBeat.i(8553)
        _videoManager.bindViews(findViewById<ConstraintLayout>(R.id.clRoot))
        // A tap only switches between the two states named below; in any other state it changes
        // nothing and is only tracked.
        findViewById<TextView>(R.id.imgBtnPlay).setOnClickListener {
            AppMethodBeat.i(8530)
            // State 2 is playing, state 3 is paused
            if (_videoManager.getState() == 2) {
                _videoManager.pauseIfPlaying()
            } else if (_videoManager.getState() == 3) {
                _videoManager.resumePlay()
            }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(8530)
        }
        _videoManager.setStateChangeListener(object : XxqVideoManager.OnStateChangeListener {
            override fun onStateChanged(newState: Int) {
                AppMethodBeat.i(8532)
                // State 3 (paused) shows the play icon; every other state, including those before
                // playback starts, shows the suspend icon.
                if (newState == 3) {
                    IconFontUtils.applyIconFontWithResId(findViewById<TextView>(R.id.imgBtnPlay), R.string.universe_live_video_play)
                } else {
                    IconFontUtils.applyIconFontWithResId(findViewById<TextView>(R.id.imgBtnPlay), R.string.universe_live_video_suspend)
                }
                AppMethodBeat.o(8532)
            }
        })
        // A missing URL falls back to an empty string, and playUrl is still called.
        _videoManager.playUrl(videoInfo?.videoUrl ?: "")
        IconFontUtils.applyIconFont(findViewById<TextView>(R.id.tvFull))
        findViewById<TextView>(R.id.tvFull).setOnClickListener {
            AppMethodBeat.i(8534)
            // Any orientation other than landscape, including the initial unspecified one,
            // switches to landscape; landscape goes back to portrait.
            requestedOrientation =
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } else {
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                }
            AutoTrackerHelper.trackViewSelected(it)
            AppMethodBeat.o(8534)
        }
        AppMethodBeat.o(8553)
    }

    private fun initToolbar() {
        AppMethodBeat.i(8554)
        findViewById<XxqLuxToolbar>(R.id.toolbar).setImmersionType(1)
        findViewById<XxqLuxToolbar>(R.id.toolbar).setTitleText(videoInfo?.title ?: "")
        findViewById<XxqLuxToolbar>(R.id.toolbar)
            .addLeftItem(ToolbarItem(1, R.string.lego_font_back)
                .setOnClickListener(View.OnClickListener {
                    AppMethodBeat.i(8525)
                    onBackPressed()
                    AutoTrackerHelper.trackViewSelected(it)
                    AppMethodBeat.o(8525)
                })
            )
            .addRightItem(ToolbarItem(1, R.string.llux_xe6ad)
                .setTextColor(ContextCompat.getColor(this, R.color.white))
                .setOnClickListener(View.OnClickListener {
                    AppMethodBeat.i(8527)
                    // Inside let, it is the LiveVideoInfo; the it passed to trackViewSelected
                    // below is the clicked view again.
                    videoInfo?.let {
                        showDeleteSheet(it.id.toString())
                    }
                    AutoTrackerHelper.trackViewSelected(it)
                    AppMethodBeat.o(8527)
                }))
        AppMethodBeat.o(8554)
    }

    private fun showDeleteSheet(videoId: String) {
        AppMethodBeat.i(8555)
        // Declared before the listener so the listener can dismiss it; builder.show assigns it
        // below, before any item can be clicked.
        var actionSheet: LuxActionSheet? = null
        val models: MutableList<ActionSheetModel> = ArrayList()
        val builder = LuxActionSheet.Builder()
        val model = ActionSheetModel("删除该回放")
        model.titleColor = getColor(R.color.lux_c107)
        models.add(model)

        builder.setModels(models)

        builder.setListener(object : ActionSheetListener {
            // The sheet holds a single model, so position is not checked.
            override fun onItemClick(position: Int) {
                AppMethodBeat.i(8539)
                actionSheet?.dismiss()
                val dialog = LuxAlertDialog.Builder(this@LiveVideoPlayActivity)
                    .setMessage("删除后该场次直播回放和精彩视频将无法恢复，是否确认删除？")
                    .setPositiveButton("确定删除") { dialog, which ->
                        AppMethodBeat.i(8537)
                        // Posts the id, then goes back through onBackPressed, so in landscape this
                        // rotates to portrait instead of finishing.
                        EventBus.getDefault().post(RemoveVideoEvent(videoId))
                        onBackPressed()
                        AutoTrackerHelper.trackDialogClick(dialog, which)
                        AppMethodBeat.o(8537)
                    }
                    .setNegativeButton("取消", null)
                    .create()
                // The positive button is recolored after show(); for an AlertDialog, getButton
                // returns null until the dialog has been shown.
                dialog?.show()
                val positiveButton = dialog?.getButton(AlertDialog.BUTTON_POSITIVE)
                positiveButton?.setTextColor(getColor(R.color.lux_c107))
                AppMethodBeat.o(8539)
            }

            // Dismissing the sheet needs no extra handling.
            override fun onCancel() {
            }
        })

        actionSheet = builder.show(supportFragmentManager)
        AppMethodBeat.o(8555)
    }

    override fun onBackPressed() {
        AppMethodBeat.i(8556)
        // Back leaves landscape first, and only a press in portrait finishes the activity;
        // super.onBackPressed is not called.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            finish()
        }
        AppMethodBeat.o(8556)
    }

    override fun onPause() {
        AppMethodBeat.i(8557)
        super.onPause()
        // Playback pauses whenever the activity leaves the foreground.
        _videoManager.pauseIfPlaying()
        AppMethodBeat.o(8557)
    }

    override fun onDestroy() {
        AppMethodBeat.i(8558)
        // The player is released before super.onDestroy runs.
        _videoManager.release()
        super.onDestroy()
        AppMethodBeat.o(8558)
    }

    /**
     * Forwards focus changes to AppMethodBeat.at after the platform handler has run.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        AppMethodBeat.at(this, hasFocus)
    }
}
