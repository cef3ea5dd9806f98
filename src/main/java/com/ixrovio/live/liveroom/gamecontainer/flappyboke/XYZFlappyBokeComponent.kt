/*
 * Shows the Flappy Boke mini-game in the live room: an apply dialog, a game view inflated from a
 * ViewStub, and a mask around that view. SEI frames drive the game. Each frame updates the stream
 * size, display mode and isPC flag. The first frame also inflates and binds the view, and every
 * frame is then forwarded to it. The view's callbacks publish GameStatus and FlappyBookTopMargin
 * through provide/acquire, switch the mask on or off and re-run layout. Room lifecycle and panel
 * events open or dismiss the dialog and hide the game.
 */
package com.ixrovio.live.liveroom.gamecontainer.flappyboke

import android.view.View
import android.view.ViewStub
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.github.pengfeizhou.jscore.JSONBuilder
import com.google.gson.reflect.TypeToken
import com.ixrovio.baselive.base.BaseComponent
import com.ixrovio.baselive.constant.LiveType
import com.ixrovio.baselive.constant.RefreshType
import com.ixrovio.baselive.constant.RoomType
import com.ixrovio.baselive.constant.WhereType
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.GameApplyCancelMessage
import com.ixrovio.baselive.im.msg.GameApplyMessage
import com.ixrovio.baselive.im.msg.GameEndMessage
import com.ixrovio.baselive.im.msg.GameStartMessage
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.GameObserver
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.FlappybokeOverData
import com.ixrovio.live.liveroom.common.entity.FlappyBookTopMargin
import com.ixrovio.live.liveroom.common.entity.GameStatus
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.utils.LuxStatusBarHelper
import com.velvatra.util.app.AppLifecycleManager
import com.velvatra.util.base.JsonUtil
import com.velvatra.util.base.ScreenUtil
import org.json.JSONObject

/**
 * flappy boke 小游戏 component
 */
class XYZFlappyBokeComponent : BaseComponent(), GameObserver {


    private var flappyBokeView: FlappyBokeGameView? = null
    private var flappyBokeApplyDialog: FlappyBokeApplyDialog? = null
    /**
     * Stream pixel size from the latest SEI frame; both mask methods use the height-to-width ratio
     * to size the bottom mask.
     */
    private var streamGameHeight = 0
    private var streamGameWidth = 0
    private var flappyMask: FlappyBokeMaskView? = null
    /**
     * Overwritten by every SEI frame; while it equals DISPLAY_MODE_SHOW, both mask methods return
     * before touching the mask.
     */
    private var displayMode = DISPLAY_MODE_APP
    /**
     * Written by SEI frames in show mode and by both mask methods; requestLayout reads it as the
     * portrait top margin.
     */
    private var maskTopMargin = 0
    /**
     * Only the value IS_APP selects the app mask; any other value selects the landscape mask.
     */
    private var isPC = IS_APP

    override fun onRoomReset(type: WhereType) {
    }

    override fun onRoomEnter(type: WhereType) {

    }

    override fun onRoomRefresh(type: RefreshType, roomType: RoomType, liveType: LiveType) {
        when (type) {
            // On INIT and RESTORE, needClipping is reset to 0 and an existing mask is hidden; the
            // game view itself stays as it is.
            RefreshType.INIT, RefreshType.RESTORE -> {
                flappyBokeView?.needClipping = 0
                flappyMask?.visibility = View.GONE
            }
            RefreshType.SWITCH, RefreshType.CLOSE, RefreshType.TURN -> {
                // hideGame keeps flappyBokeView non-null, so the next SEI frame skips
                // initialisation but still refreshes the stream dimensions.
                flappyBokeApplyDialog?.dismiss()
                flappyBokeView?.hideGame()
            }
            else -> {}
        }
    }

    /**
     * Exiting the room does the same as SWITCH, CLOSE and TURN in onRoomRefresh.
     */
    override fun onRoomExit(type: WhereType) {
        flappyBokeApplyDialog?.dismiss()
        flappyBokeView?.hideGame()
    }

    override fun onChangeOrientation(isVertical: Boolean) {
        requestLayout()
    }

    override fun onDestroy() {
        super.onDestroy()
        flappyBokeApplyDialog?.dismiss()
    }

    /**
     * Panel actions other than 1 (show) and 3 (hide) are ignored, as are Doric events with any
     * other key.
     */
    override fun onReceiveEvent(event: LiveEvent) {
        if (event is LiveEvent.FlappyBokePanelEvent) {
            when (event.action) {
                ACTION_SHOWPANEL -> {
                    showFlappyBokeApplyDialog()
                }
                ACTION_HIDEPANEL -> {
                    flappyBokeApplyDialog?.dismiss()
                }
            }
        } else if (event is LiveEvent.DoricEvent) {
            if (SHOW_FLAPPY_APPLY_PANEL == event.key) {
                showFlappyBokeApplyDialog()
            }
        }
    }

    /**
     * 游戏已经开始，并且 liveroom 收到 sei 数据
     */
    override fun onReceiveSEI(data: SEIData) {
        if (data is SEIData.FlappyBokeData) {
            // The view is built only on the first SEI frame, while the stream size, display mode and
            // isPC flag are taken from every frame.
            streamGameHeight = data.heightPx
            streamGameWidth = data.widthPx
            displayMode = data.v
            isPC = data.isPC
            // In show mode, both mask methods return early and never set the margin, so it is
            // fixed here at 124dp for requestLayout.
            if (data.v == DISPLAY_MODE_SHOW) {
                maskTopMargin = ScreenUtil.dp2px(124f)
            }
            if (null == flappyBokeView) {
                initFlappyBoke()
            }
            flappyBokeView?.onSeiData(data)
        }
    }

    override fun onGameApply(applyMessage: GameApplyMessage?) {

    }

    override fun onGameApplyCancel(applyCancelMessage: GameApplyCancelMessage?) {

    }

    override fun onGameStart(startMessage: GameStartMessage?) {

    }

    /**
     * Only FLAPPY_BOKE end messages go on; a null message or another scene returns at once.
     */
    override fun onGameEnd(endMessage: GameEndMessage?) {
        endMessage ?: return

        if (endMessage.scene != "FLAPPY_BOKE") {
            return
        }

        // The rest runs on the UI thread, and any exception from parsing or lookups is swallowed
        // there.
        runOnUiThread {
            try {
                // If ext or its supportUidList array is missing, the block returns without doing
                // anything.
                val supportUidList: List<String> = endMessage.ext?.getJSONArray("supportUidList")?.let {
                    JsonUtil.fromJsonType<List<String>>(
                            it.toString(),
                            object : TypeToken<List<String>>() {}.type
                    )
                } ?: return@runOnUiThread
                // The block stops here unless the current user's uid is in the support list.
                supportUidList.find {
                    LiveUserManager.getInstance().isCurrentUser(it)
                } ?: return@runOnUiThread

                val amount: Int = 0

                FlappybokeOverData(false, amount, endMessage.gameId)
            } catch (ignore: Throwable) {

            }
        }

    }


    private fun initFlappyBoke() {
        // The ViewStub is inflated once; a later call would find no stub, so onReceiveSEI calls
        // this only while flappyBokeView is null.
        flappyBokeView = getView<ViewStub>(R.id.flappyBokeStub)?.inflate() as FlappyBokeGameView?
        val lifecycleActivity  = AppLifecycleManager.getInstance().allActivities.find {
            it.javaClass.simpleName == "LiveRoomActivity"
        }
        if (lifecycleActivity is FragmentActivity) {
            flappyBokeView?.bind(lifecycleActivity.supportFragmentManager, object : FlappyBokeGameCallback {
                override fun onStateChanged(isNewTopic: Boolean) {

                    // If a GameStatus already exists it is updated in place; otherwise a new one
                    // is provided with the flag set.
                    acquire(GameStatus::class.java)?.let { it.isFlappyBokeExits = true } ?: provide(GameStatus().apply {
                        isFlappyBokeExits = true
                    })
                    acquire(GameStatus::class.java)?.let { it.isFlappyBokeNew = isNewTopic } ?: provide(GameStatus().apply {
                        isFlappyBokeNew = isNewTopic
                    })
                    showFlappyMaskBy(true)
                    postEvent(LiveEvent.RequestLayoutEvent)
                    requestLayout()
                }

                override fun onGameStart() {

                    // Unlike onStateChanged, this only updates an existing GameStatus and never
                    // provides a new one.
                    acquire(GameStatus::class.java)?.isFlappyBokeExits = false
                    acquire(GameStatus::class.java)?.isFlappyBokeNew = false
                    postEvent(LiveEvent.RequestLayoutEvent)
                    showFlappyMaskBy(false)
                }
            })
        }
    }

    /**
     * Sizes the portrait app mask from screen metrics. With a 1080x2340 screen, 80px status bar
     * and 124dp equal to 372px, height is 2420 and dialogPx is 452.
     */
    private fun showFlappyAppMaskBy(show: Boolean) {
        if (displayMode == DISPLAY_MODE_SHOW) {
            return
        }
        if (flappyMask == null) {
            flappyMask = getView<ViewStub>(R.id.flappyBokeMaskStub)?.inflate() as FlappyBokeMaskView?
        }
        if (show) {
            val width: Int = ScreenUtil.getScreenWidth()
            val height = ScreenUtil.getScreenHeight() + LuxStatusBarHelper.getStatusBarHeight(getContext())
            val dialogPx = ScreenUtil.dp2px(124f) + LuxStatusBarHelper.getStatusBarHeight(getContext())
            /**
             * 1. 顶部边距- 全面屏安全边距
             */
            val topMargin: Float = dialogPx - ((height - 16 * width / 9.0) * 0.5).toFloat() + LuxStatusBarHelper.getStatusBarHeight(getContext())
            // The false flag marks the portrait margin; the landscape path provides true.
            provide(FlappyBookTopMargin(topMargin.toInt(), false))
            /**
             * 顶部提示语居中，mask 中间到屏幕顶部的距离
             */
            maskTopMargin = (dialogPx - LuxStatusBarHelper.getStatusBarHeight(getContext()))
            flappyMask?.setTopMaskHeight(dialogPx - LuxStatusBarHelper.getStatusBarHeight(getContext()))
            // For a 1280x720 stream: 1080*720/1280.0 = 607.5, so the bottom mask is 2420 - 452 -
            // 607.5 + 80 = 1440.5, truncated to 1440.
            val bottomMargin: Double = height - dialogPx - ScreenUtil.getScreenWidth() * streamGameHeight / (streamGameWidth * 1.0) + LuxStatusBarHelper.getStatusBarHeight(getContext())
            flappyMask?.setBottomMaskHeight(bottomMargin.toInt())
            flappyMask?.visibility = View.VISIBLE
        } else {
            // Hiding the mask also withdraws the published margin, so consumers no longer see it.
            remove(FlappyBookTopMargin::class.java)
            flappyMask?.visibility = View.GONE
        }
    }

    /**
     * 横屏直播间mask展示设置
     */
    private fun showFlappyLandscapeLiveMaskBy(show: Boolean) {
        if (displayMode == DISPLAY_MODE_SHOW) {
            return
        }
        if (flappyMask == null) {
            flappyMask = getView<ViewStub>(R.id.flappyBokeMaskStub)?.inflate() as FlappyBokeMaskView?
        }
        if (show) {
            maskTopMargin = ScreenUtil.dp2px(124f)
            // For video live types, both mask heights are zeroed, while the margin and visibility
            // are still set below.
            if (LiveRepository.instance.liveTypeEnum.isVideo) {
                /**
                 * live video 的mask 还需要单独处理
                 */
                flappyMask?.setTopMaskHeight(0)
                flappyMask?.setBottomMaskHeight(0)
            } else {
                flappyMask?.setTopMaskHeight(maskTopMargin)
                // Integer maths needs a nonzero streamGameWidth from an SEI frame. For example,
                // 1080*720/1280 = 607 after truncation, giving 2340 - 372 - 607 + 80 = 1441.
                val height: Int = ScreenUtil.getScreenWidth() * streamGameHeight / streamGameWidth
                val bottomMargin: Int = ScreenUtil.getScreenHeight() - maskTopMargin - height + LuxStatusBarHelper.getStatusBarHeight(getContext())
                flappyMask?.setBottomMaskHeight(bottomMargin)
            }
            provide(FlappyBookTopMargin(maskTopMargin, true))
            flappyMask?.visibility = View.VISIBLE
        } else {
            remove(FlappyBookTopMargin::class.java)
            flappyMask?.visibility = View.GONE
        }

    }


    private fun showFlappyMaskBy(show: Boolean) {
        if (isPC == IS_APP) {
            showFlappyAppMaskBy(show)
        } else {
            showFlappyLandscapeLiveMaskBy(show)
        }
    }


    /**
     * Does nothing unless the view is attached and visible, so orientation changes before the game
     * shows leave it untouched.
     */
    private fun requestLayout() {
        flappyBokeView?.let { flappyBoke ->
            if (flappyBoke.isAttachedToWindow && flappyBoke.visibility == View.VISIBLE) {
                val layoutParams = flappyBoke.layoutParams as ConstraintLayout.LayoutParams
                if (isVertical) {
                    layoutParams.topMargin = maskTopMargin
                    layoutParams.width = ScreenUtil.getScreenWidth()
                    // The view is 16:9 plus 3dp. For example, width 1080 gives 1080*9/16 = 607,
                    // plus 9px at density 3, for 616.
                    layoutParams.height = layoutParams.width * 9 / 16 + ScreenUtil.dpToPx(3f).toInt()
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                } else {
                    layoutParams.topMargin = 0
                    // In landscape, the view is centred in the parent, its height is set to
                    // getScreenWidth and its width is 16/9 of that height (1080 gives 1920).
                    layoutParams.height = ScreenUtil.getScreenWidth()
                    layoutParams.width = layoutParams.height * 16 / 9
                    layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                }
                flappyBoke.layoutParams = layoutParams
            }
        }
    }

    private fun showFlappyBokeApplyDialog() {
        // Opening the panel while a dialog is already showing does nothing.
        if (flappyBokeApplyDialog != null && flappyBokeApplyDialog?.dialog?.isShowing == true) {
            return
        }

        val params = getRoomData().toString()
        flappyBokeApplyDialog = FlappyBokeApplyDialog.newInstance(params)
        flappyBokeApplyDialog?.setDialogListener(object : BaseDialogFragment.DialogListener {
            // Clearing the field on dismiss lets the next request build a fresh dialog.
            override fun onDismiss() {
                flappyBokeApplyDialog = null
            }
        })
        // If no fragment manager is returned, the dialog is created but not shown.
        getFragmentManagerForce("LiveRoomActivity")?.run {
            flappyBokeApplyDialog?.show(this)
        }
    }

    /**
     * isStream is true only when both the live type and the repository report live streaming.
     */
    private fun getRoomData(): JSONObject {
        with(LiveRepository.instance) {
            return JSONBuilder()
                // 玩法场景
                .put("scene", "FLAPPY_BOKE")
                // 直播间 id
                .put("liveRoomId", liveRoomId)
                // 直播间主 id
                .put("anchorId", anchorUid)
                // 是否在直播
                .put("isStream", liveTypeEnum.isLiving() && isLiving())
                .toJSONObject()
        }
    }

    /**
     * The ACTION values are matched against FlappyBokePanelEvent.action, and DISPLAY_MODE_SHOW
     * against the SEI v field.
     */
    companion object {
        private const val SHOW_FLAPPY_APPLY_PANEL = "showFlappyBokeApplyPanel"
        private const val ACTION_SHOWPANEL: Int = 1
        private const val ACTION_HIDEPANEL: Int = 3
        private const val DISPLAY_MODE_SHOW: Int = 1
        private const val DISPLAY_MODE_APP = 2
        private const val IS_APP = 0
    }
}
