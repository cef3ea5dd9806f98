/*
 * Base fragment for live home feed pages that plays a live preview in one visible grid cell.
 * Subclasses supply the view model, adapter and GridLayoutManager. This class reads the visible
 * positions, picks a cell whose room preview is enabled, and hands that cell's TXCloudVideoView
 * and stream URL to the view model. Playback is attempted on resume, on becoming visible and on
 * touch-down, and it stops on pause, on becoming invisible and on item reset. A network listener
 * added at construction keeps a status that is checked against the user's auto-play preference
 * before each start.
 */
package com.ixrovio.live.pages

import android.net.NetworkCapabilities
import android.view.MotionEvent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.tencent.rtmp.ui.TXCloudVideoView
import com.ixrovio.baselive.utils.CommonUtils
import com.ixrovio.lego.video.NetWorkStatusUtil
import com.ixrovio.live.R
import com.ixrovio.live.pages.adapter.HomeLiveAdapter
import com.ixrovio.live.pages.api.bean.res.HomeItemInfo
import com.ixrovio.live.pages.api.bean.res.HomeRoomInfo
import com.ixrovio.live.pages.api.bean.res.PreviewInfo
import com.ixrovio.live.pages.api.viewmodel.HomeBaseViewModel
import com.ixrovio.live.pages.listener.ItemTouchListener
import com.ixrovio.userinfo.bean.VideoAutoInfo
import com.ixrovio.userinfo.preference.GeneralPreference
import com.elralix.ui.base.BaseFragment
import com.velvatra.abtestservice.AbTestManager
import com.velvatra.util.base.event.EventManager

import java.util.ArrayList
import java.util.HashMap
import java.util.Random

/**
 * 直播间首页分页通用 Fragment
 *
 * 提供：
 * - ViewModel 绑定（由子类实现）
 * - 通用 Adapter / LayoutManager 访问
 * - 可见性调度
 * - 自动播放策略（流程通用）
 */
abstract class BaseLivePageFragment : BaseFragment() {

    /**
     * Lazily created id-to-view cache for findCachedView, emptied in onDestroyView so that views
     * from a destroyed layout are not returned.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /** Location */
    open var pendingPosition = -1
    /**
     * Set by the bottom tab choose event registered in initView; a null payload becomes 0.
     */
    var currentPosition = 0
    var pageIndex = 0

    open var playing = false

    @set:JvmName("setUserVisibleState")
    var userVisible = false

    open var resumed = false
    open var autoPlayEnabled = true
    open var inputEnabled = true

    private val chooseEventKey = "xxq_bottom_tab_choose"

    private val autoPlayRunnable = Runnable { tryAutoPlay() }
    private var slidingTopListener: IBaseLiveSlidingTopListener? = null

    fun setSlidingTopListener(listener: IBaseLiveSlidingTopListener?) {
        slidingTopListener = listener
    }

    abstract fun setupViewModel()


    /**
     * getHomeViewModel()
     * 获取主页 视图模型层 控制器
     */
    open fun getHomeViewModel(): HomeBaseViewModel? {
        return null
    }


    abstract fun setupListeners()

    open fun getLayoutManager(): GridLayoutManager? {
        return null
    }

    open fun getHomeAdapter(): HomeLiveAdapter? {
        return null
    }

    override fun initView() {
        super.initView()
        EventManager.registEvent(chooseEventKey, this) { position: Int? ->
            currentPosition = position ?: 0
        }
    }

    /**
     * Treats horizontally dominant motion as sliding top: dx 0 with dy 12 reports false, and dx 5
     * with dy 2 reports true.
     */
    fun notifyScrolled(dx: Int, dy: Int) {
        slidingTopListener?.onSlidingTopChanged(dx > dy)
    }

    fun notifySlidingTop(isSlidingTop: Boolean) {
        slidingTopListener?.onSlidingTopChanged(isSlidingTop)
    }

    /**
     * Pausing mirrors dispatchInvisible: playback stops and the pending position goes back to -1.
     */
    override fun onPause() {
        super.onPause()
        userVisible = false
        getHomeViewModel()?.stopPlay()
        resetPendingPosition()
    }

    override fun onResume() {
        super.onResume()
        userVisible = true
        tryAutoPlay()
    }

    override fun dispatchVisible() {
        super.dispatchVisible()
        userVisible = true
        playing = true
        tryAutoPlay()
    }

    override fun dispatchInvisible() {
        super.dispatchInvisible()
        userVisible = false
        getHomeViewModel()?.stopPlay()
        resetPendingPosition()
    }

    /**
     * Plays a random eligible visible item, but only when the adapter has data; an absent or empty
     * list does nothing.
     */
    open fun tryAutoPlay() {
        if (getHomeAdapter()?.data != null && !getHomeAdapter()?.data.isNullOrEmpty()) {
            playRandomItem()
        }
    }

    open fun getAutoPlayRunnable(): Runnable {
        return autoPlayRunnable
    }

    private fun resetPendingPosition() {
        pendingPosition = -1
    }

    private val touchListener = object :
        ItemTouchListener {
        override fun onItemTouch(position: Int, info: HomeRoomInfo?, down: Boolean, ev: MotionEvent?) {

            // Under this app and the exp2 group, the preview goes to the neighbouring cell of a
            // two-column row: position 5 at span index 0 sets cover 6, and at span index 1 sets
            // cover 4. An item whose span size equals spanCount fills the row and leaves
            // coverPosition unchanged.
            if (CommonUtils.instance.isGaigaiApp()
                && "exp2" == AbTestManager.getInstance()
                    .getTestGroup("bx.live.feedlist.play.strategy")
            ) {
                val layoutManager = getLayoutManager()
                val spanSizeLookup = layoutManager?.spanSizeLookup
                val spanCount = getLayoutManager()?.spanCount?:0
                val itemViewType = spanSizeLookup?.getSpanSize(position)
                val spanIndex = spanSizeLookup?.getSpanIndex(position,spanCount)?:0

                if(itemViewType == null || itemViewType != spanCount){
                    getHomeViewModel()?.coverPosition = if(spanIndex%2==0) position+1 else position-1
                }

            } else  {
                getHomeViewModel()?.coverPosition = position
            }

            if (MotionEvent.ACTION_DOWN == ev?.action) {
                checkAndPlay()
            }
        }

        override fun onItemReset() {
            getHomeViewModel()?.stopPlay()
            resetPendingPosition()
        }
    }

    open fun getTouchListener(): ItemTouchListener {
        return touchListener
    }

    /**
     * Needs both a layout manager and an adapter; a missing view model yields cover position -1.
     */
    fun checkAndPlay() {
        if (this.getLayoutManager() == null || this.getHomeAdapter() == null) {
            return
        }

        val coverPosition = this.getHomeViewModel()?.coverPosition ?: -1
        if (isPlayBlocked(coverPosition)) {
            playRandomItem()
        } else {
            playItem(coverPosition)
        }
    }

    /**
     * Blocked when the position is off screen or when its item lacks a HomeItemInfo, room info,
     * preview info or an enabled preview flag.
     */
    private fun isPlayBlocked(coverPosition: Int): Boolean {
        val data = this.getHomeAdapter()?.getItem(coverPosition) as? HomeItemInfo

        val isPreviewEnable = data?.getRoomInfo()?.previewInfo?.let {
            it.previewEnable
        } ?: run { false }

        return !isInVisibleRange(coverPosition) || !isPreviewEnable
    }

    /**
     * A null position is never in range. With no layout manager both bounds fall back to 0, so
     * only position 0 counts as visible.
     */
    fun isInVisibleRange(position: Int?): Boolean {
        val first = getLayoutManager()?.findFirstVisibleItemPosition() ?: 0
        val last = getLayoutManager()?.findLastVisibleItemPosition() ?: 0
        if (first <= last) {
            for (i in first..last) {
                if (null != position && i == position) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Rebuilt on every playRandomItem call and handed out by reference from getPlayPositionList,
     * so callers see the latest candidate set.
     */
    private val playPositionList = ArrayList<Int>()
    private val random = Random()

    fun getPlayPositionList(): ArrayList<Int> {
        return playPositionList
    }

    /**
     * Collects the visible positions whose preview is enabled and plays one chosen uniformly. For
     * example, visible 3..6 with previews on 4 and 6 gives [4, 6], and nextInt(2) picks either
     * one. With no candidates, nothing plays.
     */
    private fun playRandomItem() {
        val firstVisiblePosition = getLayoutManager()?.findFirstVisibleItemPosition() ?: 0
        val lastVisiblePosition = getLayoutManager()?.findLastVisibleItemPosition() ?: 0
        playPositionList.clear()
        if (firstVisiblePosition <= lastVisiblePosition) {
            for (i in firstVisiblePosition..lastVisiblePosition) {
                val info = getHomeAdapter()?.getItem(i) as? HomeItemInfo
                info?.getRoomInfo()?.previewInfo?.let {
                    if (it.previewEnable) playPositionList.add(i)
                }
            }
        }
        if (playPositionList.isEmpty()) return
        val randomIndex = random.nextInt(playPositionList.size)
        val randomPos = playPositionList[randomIndex]
        playItem(randomPos)
    }

    /**
     * The checks run in order, and any failure returns without touching the player. The ctrl group
     * under this app turns feed preview off. A default cover position that is already playing is
     * not restarted. The auto-play setting must allow the current network. The item needs a
     * laid-out view and a HomeItemInfo with room info.
     */
    private fun playItem(position: Int) {
        if (CommonUtils.instance.isGaigaiApp()
            && "ctrl" == AbTestManager.getInstance()
                .getTestGroup("bx.live.feedlist.play.strategy")
        ) {
            return
        }

        val autoCoverPosition = getHomeViewModel()?.getDefaultCoverPosition()
        if (autoCoverPosition != null
            && autoCoverPosition == position
            && getHomeViewModel()?.isPlaying() == true
        ) {
            return
        }


        // videoAutoPlay
        if (!canAutoPlay()) {
            return
        }

        // item view & data
        val view = getLayoutManager()?.findViewByPosition(position) ?: run {
            return
        }

        val data = getHomeAdapter()?.getItem(position) as? HomeItemInfo ?: run {
            return
        }

        if (data.getRoomInfo() == null) {
            return
        }

        val previewInfo: PreviewInfo? = data?.getRoomInfo()?.previewInfo
        // The cover may be null when the cell has no TXCloudVideoView. The player view is set
        // before startPlay, and the index is recorded afterwards.
        val videoCover = view.findViewById<View?>(R.id.llVideoCover) as? TXCloudVideoView

        getHomeViewModel()?.setPlayerView(videoCover)
        getHomeViewModel()?.startPlay(previewInfo?.streamUrl)
        getHomeViewModel()?.setCurrentIndex(position)
    }

    /**
     * Compares the stored preference with the network status in videoAutoInfo (0 none, 1 validated
     * non-wifi, 2 validated wifi). Preference 0 or 2 needs status 2, preference 1 accepts any
     * status above 0, and any other value refuses. For example, preference 1 on cellular gives 1 >
     * 0, so true; preference 0 on cellular gives false.
     */
    private fun canAutoPlay(): Boolean {
        val setting = GeneralPreference.getInstance().getVideoAuto()

        return when (setting.getAutoPlayStatus()) {

            0 -> {
                videoAutoInfo.getAutoPlayStatus() == 2
            }

            1 -> {
                videoAutoInfo.getAutoPlayStatus() > 0
            }

            2 -> {
                videoAutoInfo.getAutoPlayStatus() == 2
            }

            else -> {
                false
            }
        }
    }

    /**
     * Starts at 2 from init, so auto-play behaves as if on wifi until the first network callback
     * arrives.
     */
    private val videoAutoInfo: VideoAutoInfo = VideoAutoInfo()

    /**
     * The available flag is ignored and only the capabilities decide; null capabilities or an
     * unvalidated network give status 0.
     */
    private val netWorkStateListener = object : NetWorkStatusUtil.NetWorkStatusListener {
        override fun onNetStatusChange(available: Boolean, networkCapabilities: NetworkCapabilities?) {
            if (null != networkCapabilities && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                ) {
                    videoAutoInfo.setAutoPlayStatus(2)
                } else {
                    videoAutoInfo.setAutoPlayStatus(1)
                }
            } else {
                videoAutoInfo.setAutoPlayStatus(0)
            }
        }
    }

    /**
     * Kept after videoAutoInfo and netWorkStateListener because Kotlin runs property initializers
     * and init blocks in textual order.
     */
    init {
        videoAutoInfo.setAutoPlayStatus(2)
        com.ixrovio.lego.video.NetWorkStatusUtil.addListener(netWorkStateListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        com.ixrovio.lego.video.NetWorkStatusUtil.removeListener(netWorkStateListener)
        EventManager.unregisterEvent(chooseEventKey, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    open fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * A null lookup is stored but reads back as a miss, so an absent id is searched again on each
     * call; the method returns null when the fragment has no view.
     */
    open fun findCachedView(viewId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache?.get(viewId)
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(viewId)
            viewCache?.set(viewId, view)
        }
        return view
    }
}
