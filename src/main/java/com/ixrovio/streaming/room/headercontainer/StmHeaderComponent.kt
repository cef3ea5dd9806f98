/*
 * Builds the live room's header from a view stub: an anchor info panel, a close button and an
 * online-viewer strip. Both the close tap and the back-press event go through handleExit, which
 * chooses one of four outcomes: a round-room event, a toast that blocks exit while a game runs, a
 * plain confirm dialog, or a dialog that offers a floating window. OnlineRefreshImpl is registered
 * and started in onCreate and reset in onDestroy, and it feeds avatar lists and a noble count into
 * updateOnlineMember. A main-thread network subscriber may show a dialog when the connection type
 * becomes mobile.
 */
package com.ixrovio.streaming.room.headercontainer

import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.LivePreference
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.adapter.OnlineUserAvatarAdapter
import com.ixrovio.live.liveroom.common.entity.AVLink
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.ixrovio.live.liveroom.headercontainer.toppanel.online.OnlineMemberListDialog
import com.ixrovio.live.liveroom.headercontainer.toppanel.online.OnlineRefreshImpl
import com.ixrovio.network.NetworkInfoEvent
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.ixrovio.streaming.dialog.DialogHelper
import com.ixrovio.streaming.dialog.StmExitDialog
import com.ixrovio.streaming.module.float_.StmFloatWindowHelper
import com.ixrovio.streaming.room.BaseCloseComponent
import com.ixrovio.streaming.room.StreamingActivity
import com.ixrovio.streaming.room.gamecontainer.avlink.AVLinkStatus
import com.mivomex.common.toastview.ToastUtil
import com.mivomex.common.util.NetworkUtils
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StmHeaderComponent : BaseCloseComponent() {

    /**
     * Every other view field is looked up from this inflated root, so they all stay null if
     * inflation or the cast fails, and each use is null-safe.
     */
    private var headerView: ConstraintLayout? = null
    private var anchorInfoView: StmAnchorPanelView? = null
    private var tvVerticalOnlineCount: FrameLayout? = null
    private var tvVerticalOnlineCountImg: YppImageView? = null
    private var tvVerticalOnlineCountText: TextView? = null
    private var rvVerticalOnline: RecyclerView? = null
    /**
     * Created lazily on the first online refresh, not in onCreate.
     */
    private var onlineAvatarAdapter: OnlineUserAvatarAdapter? = null

    override fun onCreate() {
        AppMethodBeat.i(41940)
        super.onCreate()
        // A ViewStub can be inflated only once, and `as?` yields null when the inflated root is
        // not a ConstraintLayout.
        headerView = getView<ViewStub>(R.id.headViewStub)?.inflate() as? ConstraintLayout
        anchorInfoView = headerView?.findViewById(R.id.anchorVerticalPanel)
        tvVerticalOnlineCountImg = headerView?.findViewById(R.id.tvVerticalOnlineCountImg)
        tvVerticalOnlineCountText = headerView?.findViewById(R.id.tvVerticalOnlineCountText)
        tvVerticalOnlineCount = headerView?.findViewById(R.id.tvVerticalOnlineCount)
        rvVerticalOnline = headerView?.findViewById(R.id.rvVerticalOnline)

        // The close button shares handleExit with BackPressEvent, so both follow the same exit
        // rules.
        headerView?.findViewById<ImageButton?>(R.id.btnClose)?.setOnClickListener {
            AppMethodBeat.i(41925)
            handleExit()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(41925)
        }

        tvVerticalOnlineCount?.setOnClickListener {
            AppMethodBeat.i(41926)
            showOnlineDialog()
            AutoTrackerHelper.trackViewOnClick(it)
            AppMethodBeat.o(41926)
        }

        // Anchor data is read from LiveRepository once, at creation.
        updateUserHeadView()

        // The middle callback argument is ignored; only the avatar list and the noble count reach
        // the header.
        OnlineRefreshImpl.addListener { onlineAvatars, _, nobleCount ->
            AppMethodBeat.i(41928)
            updateOnlineMember(onlineAvatars, nobleCount)
            AppMethodBeat.o(41928)
        }
        // Started only after the listener is added; onDestroy calls reset on the same object.
        OnlineRefreshImpl.start()
        AppMethodBeat.o(41940)
    }

    private fun updateUserHeadView() {
        AppMethodBeat.i(41941)
        anchorInfoView?.apply {
            setAnchorInfo(
                LiveRepository.instance.anchorAvatar,
                LiveRepository.instance.anchorName,
                ResourceUtil.getString(
                    com.ixrovio.live.R.string.live_universe_no_text, LiveRepository.instance.anchorShowNo
                )
            )
            setFollowVisible(false)
        }
        AppMethodBeat.o(41941)
    }

    override fun onDestroy() {
        AppMethodBeat.i(41943)
        super.onDestroy()
        headerView = null
        OnlineRefreshImpl.reset()
        AppMethodBeat.o(41943)
    }

    override fun onReceiveEvent(event: LiveEvent) {
        AppMethodBeat.i(41945)
        super.onReceiveEvent(event)
        // After the base class handles the event, any other event type does nothing here.
        when (event) {
            is LiveEvent.BackPressEvent -> {
                handleExit()
            }
            is LiveEvent.AnchorVoiceAnimEvent -> {
                anchorInfoView?.showVoicePlaying()
            }
            else -> {
            }
        }
        AppMethodBeat.o(41945)
    }

    private fun handleExit() {
        AppMethodBeat.i(41947)

        // Round rooms hand exit to whoever handles ShowRoundRoomGooutEvent and skip the game check
        // and both dialogs.
        if (LiveRepository.instance.roomType == RoomType.ROUND) {
            LiveHelper.postEvent(LiveEvent.ShowRoundRoomGooutEvent)
        } else {
            // The game check comes before the floating-window choice, so while any GameStatus flag
            // is true the user only sees a toast and stays in the room.
            if (hasGaming()) {
                ToastUtil.showToast("游戏结束后才能退出哦~")
            } else if (StmFloatWindowHelper.instance.isDisabled) {
                exitWithoutFloatWindow()
            } else {
                exitWithFloatWindow()
            }
        }

        AppMethodBeat.o(41947)
    }

    private fun exitWithFloatWindow() {
        AppMethodBeat.i(41948)

        // Without a fragment manager no dialog is shown and the tap has no effect.
        getFragmentManager()?.let { manager ->
            val isGamingOrLinking = StmFloatWindowHelper.instance.isBusy
            val rightActionTitle = if (isGamingOrLinking) "继续直播" else "小窗继续直播"
            val exitDialog = StmExitDialog
                .newInstance("点击关闭是希望进行如下哪项操作？", rightActionTitle)
            exitDialog.leftAction = { dialog ->
                AppMethodBeat.i(41921)

                // Cancel an ongoing link match before stopping the live
                if (acquire(AVLinkStatus::class.java)?.avLinkStatus == 1) {
                    // Falls back to "TOPIC" when avLinkKind is null; acquire is called again, so
                    // the lookup happens twice.
                    val endKind = acquire(AVLinkStatus::class.java)?.avLinkKind ?: "TOPIC"
                    (StreamApi.queryGameLimit(endKind).subscribe()).addToComposite()
                }
                notifyServiceStopLive()
                dialog.dismiss()

                AppMethodBeat.o(41921)
            }
            // If the snapshot was busy, this only dismisses the dialog and the live goes on;
            // otherwise it opens the floating window and closes the activity.
            exitDialog.rightAction = { dialog ->
                AppMethodBeat.i(41923)
                if (isGamingOrLinking) {
                    dialog.dismiss()
                } else {
                    if (acquire(AVLinkStatus::class.java)?.avLinkStatus == 1) {
                        val endKind = acquire(AVLinkStatus::class.java)?.avLinkKind ?: "TOPIC"
                        (StreamApi.queryGameLimit(endKind).subscribe()).addToComposite()
                    }
                    // The floating window is shown before the activity is finished.
                    StmFloatWindowHelper.instance.showFloatWindow()
                    (getContext() as? StreamingActivity)?.finish()
                    dialog.dismiss()
                }
                AppMethodBeat.o(41923)
            }
            exitDialog.show(manager)
        }

        AppMethodBeat.o(41948)
    }

    private fun exitWithoutFloatWindow() {
        AppMethodBeat.i(41949)

        // Without a context, no confirm dialog appears and nothing stops.
        getContext()?.let { context ->
            DialogHelper.buildContentDialog(
                context, endContent()
            ).onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                AppMethodBeat.i(41924)
                // The same status-1 check as in the floating-window dialog runs before stopping
                // the live.
                if (acquire(AVLinkStatus::class.java)?.avLinkStatus == 1) {
                    val endKind = acquire(AVLinkStatus::class.java)?.avLinkKind ?: "TOPIC"
                    (StreamApi.queryGameLimit(endKind).subscribe()).addToComposite()
                }
                notifyServiceStopLive()
                AppMethodBeat.o(41924)
            }).show()
        }
        AppMethodBeat.o(41949)
    }

    private fun hasGaming(): Boolean {
        AppMethodBeat.i(41951)
        // Returns true if any of the five game flags is set, and false when no GameStatus can be
        // acquired.
        acquire(GameStatus::class.java)?.let {
            val result =
                it.isFlappyBokeExits || it.isDoodleGaming || it.isStrawberryGaming || it.isAdventureExits || it.isGobanging
            AppMethodBeat.o(41951)
            return result
        } ?: AppMethodBeat.o(41951)

        return false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun networkChange(networkInfoEvent: NetworkInfoEvent?) {
        AppMethodBeat.i(41953)
        networkInfoEvent?.let {
            // Only events whose type is "MOBILE" are handled; a null event or any other type falls
            // through to the closing o call.
            if ("MOBILE" == it.type) {
                // The early return calls o itself so the i/o pair stays balanced.
                if (!NetworkUtils.isNetworkConnected()) {
                    AppMethodBeat.o(41953)
                    return
                }
                val preference = LivePreference.getInstance()
                // Once the user confirms the dialog, the positive action sets this flag and the
                // dialog stops appearing; choosing negative stops the live but leaves the flag
                // unset.
                if (!preference.networkTipShown()) {
                    showNetworkChangeDialog()
                }
            }
        }
        AppMethodBeat.o(41953)
    }

    private fun showNetworkChangeDialog() {
        AppMethodBeat.i(41955)
        getContext()?.let {
            val dialog = DialogHelper.buildNetworkChangeDialog(it)
            dialog.onNegative(MaterialDialog.SingleButtonCallback { _, _ ->
                AppMethodBeat.i(41933)
                notifyServiceStopLive()
                AppMethodBeat.o(41933)
            }).onPositive(MaterialDialog.SingleButtonCallback { _, _ ->
                AppMethodBeat.i(41935)
                LivePreference.getInstance().tipNetworkShown(true)
                AppMethodBeat.o(41935)
            }).show()
        }
        AppMethodBeat.o(41955)
    }

    private fun endContent(): String {
        AppMethodBeat.i(41957)

        // Checks run in order: AVLink linking first, then status 2, then status 1, then the
        // default message. For example, linking with gameCode "PK" while isGaming is true gives
        // the second string, and linking with "SHARK" while not gaming gives the first. Each
        // branch calls o before yielding its string.
        val content = when {
            acquire(AVLink::class.java)?.isLinking == true -> {
                // Any gameCode other than "SHARK" or "PK", including null, takes the first message
                // without checking isGaming.
                if (acquire(AVLink::class.java)?.gameCode != "SHARK" && acquire(AVLink::class.java)?.gameCode != "PK") {
                    AppMethodBeat.o(41957)
                    "正在连麦中,是否确定结束直播？"
                } else {
                    if (acquire(AVLink::class.java)?.isGaming == true) {
                        AppMethodBeat.o(41957)
                        "结束直播将被判为失败,确定结束直播？"
                    } else {
                        AppMethodBeat.o(41957)
                        "正在连麦中,是否确定结束直播？"
                    }
                }
            }
            acquire(AVLinkStatus::class.java)?.avLinkStatus == 2 -> {
                AppMethodBeat.o(41957)
                "正在邀请中,是否确定结束直播？"
            }
            acquire(AVLinkStatus::class.java)?.avLinkStatus == 1 -> {
                AppMethodBeat.o(41957)
                "正在匹配中,是否确定结束直播？"
            }
            else -> {
                AppMethodBeat.o(41957)
                "确定结束直播？"
            }
        }

        return content
    }

    private fun updateOnlineMember(
        onlineLists: List<String>,
        nobleCount: Int
    ) {
        AppMethodBeat.i(41959)
        // The first refresh sets a horizontal layout and makes an avatar tap open the same member
        // dialog as the count view.
        if (onlineAvatarAdapter == null) {
            onlineAvatarAdapter = OnlineUserAvatarAdapter(null)
            rvVerticalOnline?.layoutManager = LinearLayoutManager(
                getContext(),
                LinearLayoutManager.HORIZONTAL,
                false
            )
            rvVerticalOnline?.adapter = onlineAvatarAdapter
            onlineAvatarAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
                AppMethodBeat.i(41937)
                showOnlineDialog()
                AppMethodBeat.o(41937)
            })
        }
        // An empty list clears the avatars and loads the default icon, but leaves the count view's
        // visibility and text as they were.
        if (onlineLists.isEmpty()) {
            onlineAvatarAdapter?.setNewData(ArrayList<String>())
            tvVerticalOnlineCountImg?.loadUrl("https://cdn.example/f35c3b5a448949949223e8df3f89db7d.png")
        } else {
            // At most three avatars are shown; a list of five shows its first three.
            onlineAvatarAdapter?.setNewData(onlineLists.take(3))
            tvVerticalOnlineCount?.visibility = View.VISIBLE
            // A positive noble count shows the formatted count in the alternate typeface with the
            // second icon; zero or a negative count hides the text and uses the default icon.
            if (nobleCount > 0) {
                tvVerticalOnlineCountText?.visibility = View.VISIBLE
                tvVerticalOnlineCountText?.apply { DinFontUtils.applyAlternateTypeface(this) }
                tvVerticalOnlineCountText?.text =
                    CommonUtils.formatCount(nobleCount.toLong())
                tvVerticalOnlineCountImg?.loadUrl("https://cdn.example/4df103eecd0a4ebba8fd5e17c0b105c8.png")
            } else {
                tvVerticalOnlineCountText?.visibility = View.GONE
                tvVerticalOnlineCountImg?.loadUrl("https://cdn.example/f35c3b5a448949949223e8df3f89db7d.png")
            }
        }
        AppMethodBeat.o(41959)
    }

    private fun showOnlineDialog() {
        AppMethodBeat.i(41961)
        // The dialog instance is created every time but is shown only when a fragment manager is
        // available.
        val dialog = OnlineMemberListDialog.newInstance()
        getFragmentManager()?.let { dialog.show(it) }
        AppMethodBeat.o(41961)
    }

}
