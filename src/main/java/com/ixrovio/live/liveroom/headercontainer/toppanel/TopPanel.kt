/*
 * Builds the live room's top overlay from a layout that holds a portrait panel and a landscape
 * panel, each with anchor info and online-user counts. The room screen calls setTopPanelListener
 * once to route throttled clicks to a TopPanelListener, updateRoomInfo to pick the orientation and
 * bind the anchor, and then the update methods as data changes. roomType and hasShufflingAnchor
 * are saved by the update calls and read again by setLandscape. show and hide slide and fade the
 * whole view, guarded by the shown flag. Each public method body is bracketed by a paired
 * AppMethodBeat.i and AppMethodBeat.o call with the same number.
 */
package com.ixrovio.live.liveroom.headercontainer.toppanel

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bx.soraka.trace.core.AppMethodBeat
import com.jakewharton.rxbinding2.view.RxView
import com.meituan.android.walle.WalleChannelReader
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.extension.addTo
import com.ixrovio.baselive.extension.visibleOrGone
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.adapter.OnlineUserAvatarAdapter
import com.ixrovio.live.liveroom.common.data.bean.RoundMicInfo
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.configservice.ConfigService
import com.velvatra.util.base.ScreenUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

import java.util.concurrent.TimeUnit

/**
 * 顶部信息区
 * 1、横竖屏切换
 * 2、房间类型
 * 3、主播信息
 * 4、返回、切换画质
 * 5、在线用户、总在线
 */
class TopPanel @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * Holds every click subscription made in setTopPanelListener; onDetachedFromWindow clears it.
     */
    private val disposables = CompositeDisposable()

    private var listener: TopPanelListener? = null
    /**
     * Created lazily on the first updateOnlineUsers call and reused after that.
     */
    private var onlineAdapter: OnlineUserAvatarAdapter? = null

    /**
     * Subscribes to all panel clicks, so it must run after the layout is inflated in init. Each
     * lambda reads this.listener when the click arrives, so a null listener makes clicks do
     * nothing. Because clear() leaves the composite usable, a view that is detached and attached
     * again needs this method called again to restore its clicks.
     */
    fun setTopPanelListener(listener: TopPanelListener?) {
        AppMethodBeat.i(48975);
        this.listener = listener
        // throttleFirst passes the first click and drops any others in the next second, so a
        // double tap sends one callback.
        RxView.clicks(findViewById<ImageButton>(R.id.btnLandBack))
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy { this.listener?.onExitRoomClick() }
                .addTo(disposables)
        RxView.clicks(findViewById<TextView>(R.id.btnLandSharpness))
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy { this.listener?.onSharpnessClick() }
                .addTo(disposables)
        RxView.clicks(findViewById<AnchorPanelView>(R.id.anchorLandPanel))
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy { this.listener?.onAnchorAvatarClick() }
                .addTo(disposables)
        // The landscape and portrait anchor panels both send their follow and avatar clicks to the
        // same onAnchorFollowClick and onAnchorAvatarClick callbacks.
        findViewById<AnchorPanelView>(R.id.anchorLandPanel)
                .followObservable
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy { this.listener?.onAnchorFollowClick() }
                .addTo(disposables)
        // The round-mic panel has its own callbacks, separate from the anchor's.
        RxView.clicks(findViewById<AnchorPanelView>(R.id.anchorLandPanel_shuffling))
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy { this.listener?.onMicAvatarClick() }
                .addTo(disposables)

        findViewById<AnchorPanelView>(R.id.anchorLandPanel_shuffling)
                .followObservable
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy { this.listener?.onMicFollowClick() }
                .addTo(disposables)

        //竖屏
        findViewById<AnchorPanelView>(R.id.anchorVerticalPanel)
                .followObservable
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy { this.listener?.onAnchorFollowClick() }
                .addTo(disposables)
        RxView.clicks(findViewById<AnchorPanelView>(R.id.anchorVerticalPanel))
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy { this.listener?.onAnchorAvatarClick() }
                .addTo(disposables)
        // The same onOnlineClick callback is also fired from avatar taps in updateOnlineUsers.
        RxView.clicks(findViewById<FrameLayout>(R.id.tvVerticalOnlineCount))
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy { this.listener?.onOnlineClick() }
                .addTo(disposables)
        RxView.clicks(findViewById<ImageView>(R.id.iv_shuffling_contribute_rank))
                .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .subscribeBy { this.listener?.onContributeClick() }
                .addTo(disposables)
        AppMethodBeat.o(48975);
    }

    /**
     * Toggling shown makes repeated calls do nothing until hide runs again; the animation restores
     * full alpha and the resting position.
     */
    fun show() {
        AppMethodBeat.i(48976);
        if (!shown) {
            shown = !shown
            animate().apply {
                alpha(1f)
                translationY(0f)
                start()
            }
        }
        AppMethodBeat.o(48976);
    }

    /**
     * Reads the portrait panel only; the landscape panel is bound with the same follow value in
     * updateRoomInfo.
     */
    fun getPanelFollowState(): Int {
        AppMethodBeat.i(48977);
        val panelFollowState = findViewById<AnchorPanelView>(R.id.anchorVerticalPanel).panelFollowState
        AppMethodBeat.o(48977);
        return panelFollowState
    }

    /**
     * With anim false the view jumps straight to the hidden position without fading; alpha is left
     * as it was.
     */
    fun hide(anim: Boolean = true) {
        AppMethodBeat.i(48978);
        if (shown) {
            shown = !shown
            if (anim) {
                animate().apply {
                    alpha(0f)
                    // Moves the panel up by its own height, for example -120 px for a panel
                    // measured at 120 px tall, so it sits just above its top edge.
                    translationY(-measuredHeight.toFloat())
                    start()
                }
            } else {
                translationY = -measuredHeight.toFloat()
            }
        }
        AppMethodBeat.o(48978);
    }

    /**
     * 不支持切换清晰度时隐藏
     */
    fun setSharpnessVisible(shown: Boolean) {
        AppMethodBeat.i(48980);
        findViewById<TextView>(R.id.btnLandSharpness).visibleOrGone(shown)
        AppMethodBeat.o(48980);
    }

    /**
     * 更新主播信息
     */
    fun updateRoomInfo(isPortrait: Boolean, roomType: RoomType, anchorAvatar: String, anchorName: String, anchorNo: String, isFollow: Boolean) {
        AppMethodBeat.i(48981);
        // Needed because init leaves the view INVISIBLE; show() alone changes only alpha and
        // translation.
        visibility = View.VISIBLE
        // Saved so a later setLandscape can decide whether the round-mic panel belongs in the
        // landscape layout.
        this.roomType = roomType
        if (isPortrait) {
            findViewById<ConstraintLayout>(R.id.verticalPanel).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.landPanel).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.verticalPanel).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.landPanel).visibility = View.VISIBLE
        }

        findViewById<AnchorPanelView>(R.id.anchorVerticalPanel).bindAnchor(roomType, anchorAvatar, anchorName, anchorNo)
        findViewById<AnchorPanelView>(R.id.anchorLandPanel).bindAnchor(roomType, anchorAvatar, anchorName, anchorNo)
        // Only the landscape panel is given this background setting.
        findViewById<AnchorPanelView>(R.id.anchorLandPanel).setPanelBackground(false)
        // Both panels get the same follow state here; the second argument is true in this call and
        // false in setAnchorPanelsEnabled.
        findViewById<AnchorPanelView>(R.id.anchorVerticalPanel).setFollowState(isFollow, true)
        findViewById<AnchorPanelView>(R.id.anchorLandPanel).setFollowState(isFollow, true)
        // The contribution rank icon appears only in ROUND rooms.
        if (roomType == RoomType.ROUND) {
            findViewById<ImageView>(R.id.iv_shuffling_contribute_rank).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.iv_shuffling_contribute_rank).visibility = View.GONE
        }
        show()
        AppMethodBeat.o(48981);
    }

    /**
     * Shows the round-mic anchor only when the room is ROUND, info is present and anchorUid is
     * non-empty; a null or blank uid hides it. The result is stored in hasShufflingAnchor for
     * setLandscape.
     */
    fun updateShufflingPanel(roomType: RoomType, roundMicInfo: RoundMicInfo?) {
        AppMethodBeat.i(48982);
        if (roomType == RoomType.ROUND && roundMicInfo != null && !TextUtils.isEmpty(roundMicInfo.anchorUid)) {
            hasShufflingAnchor = true
            findViewById<AnchorPanelView>(R.id.anchorLandPanel_shuffling).visibility = View.VISIBLE
            // The follow flag is also true when the round-mic anchor is the current user, even if
            // isFollow is false.
            findViewById<AnchorPanelView>(R.id.anchorLandPanel_shuffling).updateAnchorInfo(roundMicInfo.avatar, roundMicInfo.username, roundMicInfo.isFollow || LiveUserManager.getInstance().isCurrentUser(roundMicInfo.anchorUid))
        } else {
            hasShufflingAnchor = false
            findViewById<AnchorPanelView>(R.id.anchorLandPanel_shuffling).visibility = View.GONE
        }
        AppMethodBeat.o(48982);
    }

    fun refreshVerticalAnchor() {
        AppMethodBeat.i(48983);
        findViewById<AnchorPanelView>(R.id.anchorVerticalPanel).showVoicePlaying()
        AppMethodBeat.o(48983);
    }

    fun resetVerticalAnchor() {
        AppMethodBeat.i(48984);
        findViewById<AnchorPanelView>(R.id.anchorVerticalPanel).hideVoicePlaying()
        AppMethodBeat.o(48984);
    }

    fun stopVerticalAnchor() {
        AppMethodBeat.i(48985);
        findViewById<AnchorPanelView>(R.id.anchorVerticalPanel).showJoinFanClubSuccess()
        AppMethodBeat.o(48985);
    }

    fun setAnchorPanelsEnabled(enabled:Boolean) {
        AppMethodBeat.i(48986);
        // The follow state passed in is the inverse of enabled: enabled true gives false.
        findViewById<AnchorPanelView>(R.id.anchorVerticalPanel).setFollowState( !enabled, false)
        findViewById<AnchorPanelView>(R.id.anchorLandPanel).setFollowState(!enabled, false)
        AppMethodBeat.o(48986);
    }

    /**
     * These initializers are declared above init, so they run before it; if moved below init they
     * would overwrite the hidden state and the nobilitySwitch value set there.
     */
    private var roomType: RoomType = RoomType.NORMAL
    private var hasShufflingAnchor = false
    private var shown = true
    private var nobilitySwitch = false
    /**
     * Changes only the landscape anchor panel's follow button.
     */
    fun setLandAnchorFlag(visible: Boolean) {
        AppMethodBeat.i(48987);
        findViewById<AnchorPanelView>(R.id.anchorLandPanel).setFollowButtonVisible(visible)
        AppMethodBeat.o(48987);
    }

    /**
     * Also forces the button VISIBLE, so calling this after setSharpnessVisible(false) shows it
     * again.
     */
    fun setSharpness(sharpness: String) {
        AppMethodBeat.i(48988);
        findViewById<TextView>(R.id.btnLandSharpness).text = sharpness
        findViewById<TextView>(R.id.btnLandSharpness).visibility = View.VISIBLE
        AppMethodBeat.o(48988);
    }

    /**
     * onlineLists supplies the avatars, landCount the landscape count and the legacy portrait
     * count, and verticalCount the count shown when nobilitySwitch is on.
     */
    fun updateOnlineUsers(onlineLists: List<String>, landCount: Int, verticalCount: Int) {
        AppMethodBeat.i(48989);
        // The layout manager, adapter and item click listener are set up once; later calls only
        // replace the data.
        if (onlineAdapter == null) {
            onlineAdapter = OnlineUserAvatarAdapter(null)
            findViewById<LeftScrollRecyclerView>(R.id.rvVerticalOnline).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            findViewById<LeftScrollRecyclerView>(R.id.rvVerticalOnline).adapter = onlineAdapter
            onlineAdapter?.setOnItemClickListener { _, _, _ ->
                AppMethodBeat.i(48974);
                listener?.onOnlineClick()
                AppMethodBeat.o(48974);
            }
        }
        // An empty list always hides the landscape count and clears the avatars, whatever the
        // counts are.
        if (onlineLists.isEmpty()) {
            findViewById<LinearLayout>(R.id.llLandOnlineCount).visibility = View.GONE
            // With nobilitySwitch on, the portrait frame stays visible with no number, using the
            // same image as the zero-count case below.
            if (nobilitySwitch) {
                findViewById<TextView>(R.id.tvVerticalOnlineCountOld).visibility = View.GONE
                findViewById<FrameLayout>(R.id.tvVerticalOnlineCount).visibility = View.VISIBLE
                onlineAdapter?.setNewData(ArrayList<String>())
                findViewById<TextView>(R.id.tvVerticalOnlineCountText).visibility = View.GONE
                findViewById<YppImageView>(R.id.tvVerticalOnlineCountImg).setImageUrl("https://images.example/f35c3b5a448949949223e8df3f89db7d.png")
            } else {
                findViewById<TextView>(R.id.tvVerticalOnlineCountOld).visibility = View.GONE
                findViewById<FrameLayout>(R.id.tvVerticalOnlineCount).visibility = View.GONE
                onlineAdapter?.setNewData(ArrayList<String>())
            }
        } else {
            DinFontUtils.applyAlternateTypeface(findViewById<TextView>(R.id.tvLandOnlineCount))
            // The landscape count text is set in both branches but is only made visible when
            // nobilitySwitch is on.
            findViewById<TextView>(R.id.tvLandOnlineCount).text = CommonUtils.formatCount(landCount.toLong())
            //是否开启贵族
            if (nobilitySwitch) {
                findViewById<LinearLayout>(R.id.llLandOnlineCount).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvVerticalOnlineCountOld).visibility = View.GONE
                findViewById<FrameLayout>(R.id.tvVerticalOnlineCount).visibility = View.VISIBLE
                // A verticalCount of zero or less hides the number and switches the image, even
                // when the list is not empty.
                if (verticalCount > 0) {
                    findViewById<TextView>(R.id.tvVerticalOnlineCountText).visibility = View.VISIBLE
                    DinFontUtils.applyAlternateTypeface(findViewById<TextView>(R.id.tvVerticalOnlineCountText))
                    findViewById<TextView>(R.id.tvVerticalOnlineCountText).text = CommonUtils.formatCount(verticalCount.toLong())
                    findViewById<YppImageView>(R.id.tvVerticalOnlineCountImg).setImageUrl("https://images.example/4df103eecd0a4ebba8fd5e17c0b105c8.png")
                } else {
                    findViewById<TextView>(R.id.tvVerticalOnlineCountText).visibility = View.GONE
                    findViewById<YppImageView>(R.id.tvVerticalOnlineCountImg).setImageUrl("https://images.example/f35c3b5a448949949223e8df3f89db7d.png")
                }
            } else {
                findViewById<LinearLayout>(R.id.llLandOnlineCount).visibility = View.GONE
                DinFontUtils.applyAlternateTypeface(findViewById<TextView>(R.id.tvVerticalOnlineCountOld))
                findViewById<TextView>(R.id.tvVerticalOnlineCountOld).visibility = View.VISIBLE
                // The legacy portrait label shows landCount, not verticalCount.
                findViewById<TextView>(R.id.tvVerticalOnlineCountOld).text = CommonUtils.formatCount(landCount.toLong())
            }
            if (onlineAdapter != null) {
                // At most three avatars are shown: a list of five gives its first three.
                onlineAdapter?.setNewData(onlineLists.take(3))
            }
        }
        AppMethodBeat.o(48989);
    }

    /**
     * isPortrait true shows the portrait panel; false shows the landscape panel and stops the
     * portrait voice indicator first.
     */
    fun setLandscape(isPortrait: Boolean) {
        AppMethodBeat.i(48990);
        if (isPortrait) {
            findViewById<ConstraintLayout>(R.id.verticalPanel).visibility = View.VISIBLE
            findViewById<ConstraintLayout>(R.id.landPanel).visibility = View.GONE
        } else {
            resetVerticalAnchor()
            findViewById<ConstraintLayout>(R.id.verticalPanel).visibility = View.GONE
            findViewById<ConstraintLayout>(R.id.landPanel).visibility = View.VISIBLE
            // This uses the roomType from the last updateRoomInfo call and the round-mic
            // result from the last updateShufflingPanel call.
            if (roomType == RoomType.ROUND && hasShufflingAnchor) {
                findViewById<AnchorPanelView>(R.id.anchorLandPanel_shuffling).visibility = View.VISIBLE
            } else {
                findViewById<AnchorPanelView>(R.id.anchorLandPanel_shuffling).visibility = View.GONE
            }
        }
        AppMethodBeat.o(48990);
    }

    /**
     * Inflates the layout into this view, pads the landscape panel and starts hidden until
     * updateRoomInfo shows it.
     */
    init {
        AppMethodBeat.i(48993);
        LayoutInflater.from(context).inflate(R.layout.live_layout_top_panel, this, true)
        val now = WalleChannelReader.getChannel(context)
        // For two specific channel values read by WalleChannelReader, 32 dp of padding is added on
        // the left and right of the landscape panel; any other value, including null, gives 0.
        val padding = if (now == "oppo" || now == "bx-oppo") {
            ScreenUtil.dp2px(32f)
        } else {
            0
        }
        findViewById<ConstraintLayout>(R.id.landPanel).setPadding(padding, 0, padding, 0)
        visibility = View.INVISIBLE
        // The view has not been measured yet, so measuredHeight is 0 and the offset is 0; setting
        // shown to false here lets the first show() run its animation.
        hide(false)
        // Read once at construction; later config changes are not seen by this view.
        nobilitySwitch = ConfigService.getInstance().getBoolean("nobilitySwitch", false)
        AppMethodBeat.o(48993);
    }

    /**
     * Clears the click subscriptions so the view stops sending clicks to the listener once it
     * leaves the window.
     */
    override fun onDetachedFromWindow() {
        AppMethodBeat.i(48991);
        super.onDetachedFromWindow()
        disposables.clear()
        AppMethodBeat.o(48991);
    }

    /**
     * Only the portrait anchor panel shows the level icon.
     */
    fun setLevelIcon(levelUrl: String, isNoble: Boolean) {
        AppMethodBeat.i(48992);
        findViewById<AnchorPanelView>(R.id.anchorVerticalPanel).showLevelAndSex(levelUrl, isNoble)
        AppMethodBeat.o(48992);
    }
}
