/*
 * Shows a live-room preview card: room data (tag, hot value, title, cover) comes from
 * LiveVideoRepo.instance, and video plays through the shared LivePlayerSingleton, whose player
 * view is moved into clVideoView. startPlayback sizes and attaches that view, sets up the state
 * layout once, re-registers playerListener and starts looping playback; playOrResume toggles it,
 * but does nothing while the player's view sits in another parent. onClick and the EventBus
 * float-window handlers share jumpedToScheme and resumeAfterClose: a click sets the first, a close
 * event copies it into the second, and the next startPlayback consumes that and returns without
 * replaying. Listeners are registered in init, so release must be called to undo them.
 */
package com.ixrovio.live.player

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.player.state.PlayerStateListener
import com.ixrovio.live.player.state.XyzPlayerStateLayout
import com.velvatra.android.audioservice.AudioSessionManager
import com.velvatra.android.audioservice.IAudioSessionV2
import com.velvatra.superplayer.IPlayerStateListener
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper
import com.velvatra.util.app.AppLifecycleManager

import java.text.DecimalFormat

import kotlin.Lazy

import kotlinx.android.synthetic.main.xxq_player_video_view.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class XxqPlayerVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), View.OnClickListener, AppLifecycleManager.AppStatusListener {

    /**
     * Set in init; because a root is passed, inflate returns this view itself, so its width sizes
     * the video box and it is where videoStateLayout is looked up.
     */
    private var inflatedView: View? = null

    /**
     * Stays null until initStateLayout runs, so earlier checks of currentState compare null and
     * fail.
     */
    private var stateLayout: XyzPlayerStateLayout? = null

    private var floatWindowCloseListener: OnFloatWindowCloseListener? = null

    /**
     * Makes initStateLayout wire the player, listener and states only once per instance.
     */
    private var stateLayoutInitialized: Boolean = false

    /**
     * Copied from jumpedToScheme on a float-window close; while true, the next startPlayback
     * clears both flags and returns before touching the player.
     */
    private var resumeAfterClose: Boolean = false

    /**
     * Set by onClick just before navigating; cleared by floatWindowShow and by the
     * resumeAfterClose path in startPlayback.
     */
    private var jumpedToScheme: Boolean = false

    /**
     * Written by each startPlayback that gets past its first guard, even when the URL is empty;
     * cleared by release.
     */
    private var pullUrl: String = ""

    // shared player, created on first use
    private val sonaLiveSingletonLazy: Lazy<LivePlayerSingleton> = lazy { LivePlayerSingleton.getInstance() }

    /**
     * getInstance runs only on the first read; later reads return the same object.
     */
    private val sonaLiveSingleton: LivePlayerSingleton get() {
        AppMethodBeat.i(8618)
        val value = sonaLiveSingletonLazy.value
        AppMethodBeat.o(8618)
        return value
    }

    fun setOnFloatWindowCloseListener(floatWindowCloseListener: OnFloatWindowCloseListener?) {
        this.floatWindowCloseListener = floatWindowCloseListener
    }

    /**
     * Every instance subscribes to EventBus and app status at construction, so release is the
     * required teardown.
     */
    init {
        AppMethodBeat.i(8636)
        inflatedView = inflate(context, R.layout.xxq_player_video_view, this)
        registerListeners()
        AppMethodBeat.o(8636)
    }

    /**
     * Clicks anywhere on the card go to onClick.
     */
    private fun registerListeners() {
        AppMethodBeat.i(8619)
        EventBus.getDefault().register(this)
        AppLifecycleManager.getInstance().addAppStatusListener(this)
        setOnClickListener(this)
        AppMethodBeat.o(8619)
    }


    /**
     * Mute and looping are reset on the shared player only when no audio session is running;
     * otherwise they are left as they are. Removing playerListener stops later onPlaying calls
     * from changing this card's views.
     */
    fun release() {
        AppMethodBeat.i(8620)
        if (AudioSessionManager.getInstance().runningSession == null) {
            sonaLiveSingleton.setMuted(false)
            sonaLiveSingleton.setLooping(false)
        }
        AppLifecycleManager.getInstance().removeAppStatusListener(this)
        EventBus.getDefault().unregister(this)
        sonaLiveSingleton.removePlayerStateListener(playerListener)
        pullUrl = ""
        AppMethodBeat.o(8620)
    }

    /**
     * Mutes the shared player; in this class only release unmutes it again, and only when no audio
     * session is running.
     */
    override fun onExit() {
        AppMethodBeat.i(8621)
        sonaLiveSingleton.setMuted(true)
        AppMethodBeat.o(8621)
    }

    /**
     * Pausing acts on the shared player, so any other holder of it is paused too; cover and tags
     * are left unchanged.
     */
    fun hideVideoView(){
        AppMethodBeat.i(8622)
        sonaLiveSingleton.pausePlayer()
        clVideoView.visibility = View.INVISIBLE
        clVideoView.visibility = View.GONE
        AppMethodBeat.o(8622)
    }

    /**
     * Refreshes the overlay, but returns at once when the player is playing with its view inside
     * clVideoView, so a card that already shows live video keeps its cover hidden.
     */
    fun updateRoomInfo() {
        AppMethodBeat.i(8623)
        val sonaLiveSingleton = sonaLiveSingleton
        if (sonaLiveSingleton.isPlaying()) {
            if (isPlayerViewAttached(sonaLiveSingleton.getPlayerView())) {
                AppMethodBeat.o(8623)
                return
            }
        }
        // 0 shows the image tag, 1 the text tag with its drawable, -1 hides both; any other value
        // leaves the tags as they were.
        when (LiveVideoRepo.instance.whichTag) {
            0 -> {
                tv_left_corner_tag.visibility = View.GONE
                iv_left_corner_tag.visibility = View.VISIBLE
                iv_left_corner_tag.loadUrl(LiveVideoRepo.instance.roomInfo?.tagImg)
            }
            1 -> {
                tv_left_corner_tag.visibility = View.VISIBLE
                iv_left_corner_tag.visibility = View.GONE
                tv_left_corner_tag.text = "直播英雄" + LiveVideoRepo.instance.roomInfo?.customLabel
                tv_left_corner_tag.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.drawable.ic_xxq_player_live_video_tag),null,null,null)
            }
            -1 -> {
                tv_left_corner_tag.visibility = View.GONE
                iv_left_corner_tag.visibility = View.GONE
            }
        }
        IconFontUtils.applyIconFontWithResId(this.tvHeatIconFont, R.string.live_hot_icon_small)
        this.tvWatchCount?.let {
            DinFontUtils.applyAlternateTypeface(it)
        }
        this.tvWatchCount?.includeFontPadding = false
        // A null room or hot value becomes 0 and shows "0".
        this.tvWatchCount?.text = formatHotValue(LiveVideoRepo.instance.roomInfo?.hotValue ?: 0L)
        this.tvUsername?.text = LiveVideoRepo.instance.roomInfo?.title ?: ""
        // The cover is shown again on each refresh; onPlaying hides it once playback starts.
        this.ivCoverPreview?.visibility = View.VISIBLE
        this.ivCoverPreview.setFade(true)
                .setFadeTime(200)
                .loadUrl(LiveVideoRepo.instance.roomInfo?.coverImgSmall)
        AppMethodBeat.o(8623)
    }

    /**
     * Three outcomes: playing elsewhere leaves it alone, not playing starts it, and playing here
     * pauses it.
     */
    fun playOrResume() {
        AppMethodBeat.i(8624)
        if (isPlayingElsewhere()) {
            AppMethodBeat.o(8624)
            return
        }

        val sonaLiveSingleton = sonaLiveSingleton
        if (!sonaLiveSingleton.isPlaying()) {
            startPlayback()
            AppMethodBeat.o(8624)
            return
        }
        sonaLiveSingleton.pausePlayer()
        AppMethodBeat.o(8624)
    }

    fun startPlayback() {
        AppMethodBeat.i(8625)
        // When the state layout is already in one of these states with the player view in
        // clVideoView, it returns without restarting.
        if ((stateLayout?.currentState == "onNetError"
                || stateLayout?.currentState == "onGPRSState"
                || stateLayout?.currentState == "onPreparingState")
                && isPlayerViewAttached(sonaLiveSingleton.getPlayerView())) {
            AppMethodBeat.o(8625)
            return
        }
        pullUrl = getPullUrl()
        if (TextUtils.isEmpty(pullUrl)) {
            AppMethodBeat.o(8625)
            return
        }
        // This one-shot flag is consumed here, so the call after it goes on to play normally.
        if (resumeAfterClose) {
            resumeAfterClose = false
            jumpedToScheme = false
            AppMethodBeat.o(8625)
            return
        }
        attachPlayerView()
        initStateLayout()
        // Removing first means repeated starts re-register playerListener instead of adding a
        // second copy beside the old one.
        sonaLiveSingleton.removePlayerStateListener(playerListener)
        sonaLiveSingleton.addPlayerStateListener(playerListener)
        sonaLiveSingleton.setDisplayMode(1)
        sonaLiveSingleton.playUrl(pullUrl, 2, true)
        this.sonaLiveSingleton.setLooping(true)
        AppMethodBeat.o(8625)
    }

    private fun initStateLayout() {
        AppMethodBeat.i(8626)
        if (!stateLayoutInitialized) {
            stateLayout = inflatedView?.findViewById(R.id.videoStateLayout)
            stateLayout?.setSuperPlayer(sonaLiveSingleton.player)
            stateLayout?.setOnCoreStateListener(stateLayoutListener)
            // The four state objects are handed to the layout one after another, in this fixed
            // order.
            stateLayout?.switchState(BxSkillGodGPRSPlayerState())
            stateLayout?.switchState(BxSkillGodLoadingPlayerState())
            stateLayout?.switchState(BxSkillGodNetErrorPlayerState())
            stateLayout?.switchState(BxSkillGodPlayeErrorState())
            stateLayoutInitialized = true
        }
        AppMethodBeat.o(8626)
    }

    /**
     * The container gets a 16:9 box from the card's width with integer math, e.g. 1080 gives
     * height 1080*9/16 = 607; before layout the width is 0, so the box is 0×0.
     */
    private fun attachPlayerView() {

        AppMethodBeat.i(8627)
        val playerView = sonaLiveSingleton.getPlayerView()
        clVideoView?.apply {
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
                this.width = inflatedView?.width ?: 0
                this.height = this.width * 9 / 16
            }
            this.layoutParams = layoutParams
        }
        // Adds the view only when it had no parent or was removed from its old one; if the old
        // parent did not list it, it is not added.
        if (removePlayerView(playerView)) {
            clVideoView?.addView(
                playerView,
                LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
                )
            )
        }
        // The container takes the card's own visibility, so a hidden card does not show video.
        clVideoView.visibility = this.visibility
        AppMethodBeat.o(8627)
    }

    /**
     * Only onPlaying changes the UI; the other callbacks just log.
     */
    private val playerListener: IPlayerStateListener = object : IPlayerStateListener {
        override fun onIdle() {
            AppMethodBeat.i(8209)
            Log.e("Outer state", "onIdle")
            AppMethodBeat.o(8209)
        }

        override fun onPreparing() {
            AppMethodBeat.i(8210)
            Log.e("Outer state", "onPreparing")
            AppMethodBeat.o(8210)
        }

        override fun onLoading() {
            AppMethodBeat.i(8211)
            Log.e("Outer state", "onLoading")
            AppMethodBeat.o(8211)
        }

        override fun onPlaying() {
            AppMethodBeat.i(8212)
            //当前有音频会话时，不显示视频画面
            if (AudioSessionManager.getInstance().runningSession is IAudioSessionV2) {
                AppMethodBeat.o(8212)
                return
            }
            // This swap is what replaces the cover image with the live picture.
            this@XxqPlayerVideoView.clVideoView?.visibility = View.VISIBLE
            this@XxqPlayerVideoView.ivCoverPreview?.visibility = View.GONE
            AppMethodBeat.o(8212)
        }

        override fun onError(code: Int, msg: String) {
            AppMethodBeat.i(8213)
            Log.e("Outer state", "onError")
            AppMethodBeat.o(8213)
        }
    }

    /**
     * Each state view the layout shows is hidden while an IAudioSessionV2 session runs and shown
     * otherwise; a null view is ignored.
     */
    private val stateLayoutListener = object : PlayerStateListener {
        override fun onStateChanged(name: String, view: View?) {
            AppMethodBeat.i(8217)
            val session = AudioSessionManager.getInstance().runningSession
            view?.visibility = if (session is IAudioSessionV2) {
                View.GONE
            } else {
                View.VISIBLE
            }

            AppMethodBeat.o(8217)
        }
    }

    /**
     * Delivered on the main thread, as the view updates require. Clearing jumpedToScheme here
     * means a later close will not set resumeAfterClose.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun floatWindowShow(floatWindowShowEvent: FloatWindowShowEvent?) {
        AppMethodBeat.i(8628)
        jumpedToScheme = false
        updateRoomInfo()
        AppMethodBeat.o(8628)
    }

    /**
     * The listener receives exitRoom, and a null event counts as true, yet the room info is
     * refreshed only for a non-null event with exitRoom set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun floatWindowClose(floatWindowCloseEvent: FloatWindowCloseEvent?) {
        AppMethodBeat.i(8629)
        resumeAfterClose = jumpedToScheme
        if (floatWindowCloseEvent != null && floatWindowCloseEvent.exitRoom) {
            updateRoomInfo()
        }
         floatWindowCloseListener?.onFloatWindowClose(floatWindowCloseEvent?.exitRoom ?: true)
        AppMethodBeat.o(8629)
    }

    /**
     * Navigates only when the room has a scheme and the state layout is onPlaying or onWiFiState;
     * every path ends with trackViewSelected.
     */
    override fun onClick(v: View?) {
        AppMethodBeat.i(8630)
        var scheme = LiveVideoRepo.instance.roomInfo?.scheme
        if (scheme.isNullOrEmpty()){
            AutoTrackerHelper.trackViewSelected(v)
            AppMethodBeat.o(8630)
            return
        }
        if (stateLayout?.currentState != "onPlaying" && stateLayout?.currentState != "onWiFiState"){
            AutoTrackerHelper.trackViewSelected(v)
            AppMethodBeat.o(8630)
            return
        }
        val map = hashMapOf<String, String>()
        // A missing category is tracked as "0".
        val liveCategoryId = LiveVideoRepo.instance.roomInfo?.liveCategoryId ?: "0"
        map["category_id"] = liveCategoryId
        YppTracker.trackPage("ElementId-9HD5BD6E", "PageId-CDFB3DBF", map)
        // Appended with "&", so it joins a query string the scheme already carries; Uri.encode
        // escapes the URL's reserved characters.
        scheme += "&pullUrl=" + Uri.encode(getPullUrl())
        sonaLiveSingleton.setLooping(false)
        jumpedToScheme = true
        ARouter.getInstance().build(Uri.parse(scheme)).navigation()
        AutoTrackerHelper.trackViewSelected(v)
        AppMethodBeat.o(8630)
    }

    private fun getPullUrl(): String {
        AppMethodBeat.i(8631)
        val pullUrl = LiveVideoRepo.instance.pullStream?.pullUrl ?: ""
        AppMethodBeat.o(8631)
        return pullUrl
    }

    /**
     * App status changes other than exit do not affect playback here.
     */
    override fun onBackground() {

    }

    override fun onForeground() {
    }

    /**
     * Values of 10000 or more are shown in units of 10000 with one decimal and "W", e.g. 12345 →
     * 1.2345 → "1.2W" and 10000 → "1.0W"; smaller values, negatives included, are shown as plain
     * numbers.
     */
    private fun formatHotValue(hotValue: Long?): String {
        AppMethodBeat.i(8632)
        if (hotValue == null) {
            val string = "0"
            AppMethodBeat.o(8632)
            return string
        }

        if (hotValue >= 10000) {
            val formatValue = (DecimalFormat("#.0").format(hotValue.toDouble().div(10000)) + "W")
            AppMethodBeat.o(8632)
            return formatValue
        }
        val string = "$hotValue"
        AppMethodBeat.o(8632)
        return string
    }

    /**
     * True only when the view's parent is clVideoView and lists it among its children; a null view
     * or no parent gives false.
     */
    private fun isPlayerViewAttached(view: View?): Boolean {
        AppMethodBeat.i(8633)
        if (view != null) {
            if (view.parent == null) {
                AppMethodBeat.o(8633)
                return false
            }
            val attached = (view.parent as ViewGroup?)?.indexOfChild(view)?.let {
                it >= 0
            } == true && view.parent == clVideoView
            AppMethodBeat.o(8633)
            return attached
        }
        AppMethodBeat.o(8633)
        return false
    }

    /**
     * Ends any pending animation or transition on the old parent before checking membership.
     * Returns false for a null view or a parent that does not list it, and true for no parent or a
     * successful removal; callers add the view only on true.
     */
    private fun removePlayerView(view: View?): Boolean {
        AppMethodBeat.i(8634)
        return if (view != null) {
            if (view.parent == null) {
                AppMethodBeat.o(8634)
                return true
            }
            view.clearAnimation()
            (view.parent as ViewGroup?)?.endViewTransition(view)
            if ((view.parent as ViewGroup?)?.indexOfChild(view)?.let { it >= 0 } == true) {
                (view.parent as ViewGroup?)?.removeView(view)
                return true.also { AppMethodBeat.o(8634) }
            }
            return false.also { AppMethodBeat.o(8634) }
        } else {
            AppMethodBeat.o(8634)
            false
        }
    }

    /**
     * True when the shared player is playing but its view is not in clVideoView, so playOrResume
     * leaves that playback untouched.
     */
    private fun isPlayingElsewhere(): Boolean {
        AppMethodBeat.i(8635)
        val exceptionAudio = sonaLiveSingleton.isPlaying() && !isPlayerViewAttached(sonaLiveSingleton.getPlayerView())
        AppMethodBeat.o(8635)
        return exceptionAudio
    }

    companion object {
         /**
          * Runs once when the companion is loaded and only makes the paired AppMethodBeat calls.
          */
         init {
             AppMethodBeat.i(8617)
             AppMethodBeat.o(8617)
         }
    }
}
