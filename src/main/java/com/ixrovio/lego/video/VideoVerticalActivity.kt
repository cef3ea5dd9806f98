/*
 * Hosts a vertically paged, one-video-per-screen list whose subclasses supply the adapter, the
 * data list and the starting index. setupViews, run from initData, connects a paging layout
 * manager, the adapter and one shared XxqVideoManager to the RecyclerView. Page callbacks lead
 * into onItemSelected, which records the position, binds the player to that item's views and plays
 * its URL. The portrait flag, set on orientation changes, decides how showControls, hideControls
 * and onBackPressed behave.
 */
package com.ixrovio.lego.video

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Handler
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.ixrovio.lego.R
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lego.widget.XxqHasMoreRecyclerView
import com.mivomex.common.base.UniverseBaseActivity
import com.elralix.ui.widget.viewpager.OnViewPagerListener
import kotlinx.android.synthetic.main.lego_activity_vertical_video.*

/**
 * 短视频竖屏播放容器 Activity。
 *
 * 基于 ViewPagerLayoutManager 实现垂直分页滚动，
 * 提供视频列表布局、控制面板显隐以及横竖屏切换。
 *
 * 具体业务子类需继承本 Activity 并实现以下抽象方法：
 * - [createAdapter] — 创建并返回 [VideoVerticalAdapter] 的子类实例；
 * - [getCurrentIndex] — 返回首次进入时定位到的列表索引；
 * - [getDataList] — 返回完整视频数据列表。
 */
abstract class VideoVerticalActivity<T : IVideoItemEntity> : UniverseBaseActivity() {

    // Created in setupViews; until then the ?. calls on it do nothing.
    private var layoutManager: XxqViewPagerLayoutManager? = null
    // Holds the current position that the page callbacks compare against to skip repeated or
    // unrelated pages.
    private var adapter: VideoVerticalAdapter<T>? = null

    // Handler() with no looper argument uses the looper of the thread that first reads this
    // property.
    private val handler: Handler by lazy { Handler() }
    // One player shared with the adapter, which hands it the views of whichever item is current.
    private val videoManager: XxqVideoManager by lazy { XxqVideoManager(this) }

    // Becomes false only when a landscape configuration is handled, and true again on portrait.
    private var portrait = true

    private val hideRunnable = Runnable { hideControls() }

    fun getToolbar() = toolbar

    abstract fun createAdapter(): VideoVerticalAdapter<T>?

    abstract fun getCurrentIndex(): Int

    abstract fun getDataList(): List<T>

    open fun onReachFirst() {}

    open fun onReachLast() {}

    override fun getLayoutId() = R.layout.lego_activity_vertical_video

    override fun initData() {
        super.initData()
        IconFontUtils.applyIconFontToToolbar(getToolbar())
        getToolbar().setImmersionType(1)
        setupViews()
    }

    override fun isStatusBarTransparent() = true

    override fun isLightStatusBar() = false

    private fun setupViews() {
        layoutManager = XxqViewPagerLayoutManager(this, RecyclerView.VERTICAL, false).apply {
            setOnViewPagerListener(object : OnViewPagerListener {
                override fun onInitComplete() {
                    // Guards against a bad start index: index 5 with a 3-item list is skipped, so
                    // nothing starts playing.
                    if (getCurrentIndex() in 0 until getDataList().size) {
                        onItemSelected(getCurrentIndex())
                    }
                }

                override fun onPageRelease(isNext: Boolean, position: Int) {
                    // Resets the player only when the page being released is the one playing;
                    // releases of other pages leave playback alone.
                    if (adapter?.getCurrentPosition() == position) {
                        videoManager.resetPlayback()
                    }
                }

                override fun onPageSelected(position: Int, isBottom: Boolean) {
                    // Selecting the page that is already current returns early, so playback is not
                    // restarted.
                    if (adapter?.getCurrentPosition() == position) {
                        return
                    }
                    onItemSelected(position)
                }
            })
        }

        adapter = createAdapter()
        adapter?.setVideoManager(videoManager)

        rvVideoList.setHasFixedSize(true)
        // View type 0 keeps at most 3 spare views, and the item cache size 0 below sends
        // off-screen pages to that pool to be rebound.
        rvVideoList.recycledViewPool.setMaxRecycledViews(0, 3)
        rvVideoList.layoutManager = layoutManager
        rvVideoList.setItemViewCacheSize(0)
        rvVideoList.setOnFirstLastMoreListener(object : XxqHasMoreRecyclerView.OnFirstLastMoreListener {
            override fun onReachTop() {
                this@VideoVerticalActivity.onReachFirst()
            }

            override fun onReachBottom() {
                this@VideoVerticalActivity.onReachLast()
            }
        })

        // Turning off change animations keeps item updates from cross-fading the video page.
        if (rvVideoList.itemAnimator is SimpleItemAnimator) {
            (rvVideoList.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        }

        // Attaches the adapter so its position-based view lookups search this RecyclerView.
        adapter?.bindToRecyclerView(rvVideoList)

        if (getCurrentIndex() in 0 until getDataList().size) {
            // Jumps to the start page; onInitComplete then selects and plays the same index.
            rvVideoList.scrollToPosition(getCurrentIndex())
        }
    }

    // The position must be stored before bindVideoView, because the adapter finds the views to
    // bind by its current position.
    private fun onItemSelected(position: Int) {
        toolbar.setTitle(adapter?.data?.get(position)?.videoId)
        adapter?.setCurrentPosition(position)
        adapter?.bindVideoView()
        adapter?.data?.get(position)?.videoUrl?.let {
            videoManager.playUrl(it)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Any other orientation value leaves the current mode unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            registerEventBus(false)
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            registerEventBus(true)
        }
    }

    private fun registerEventBus(isVertical: Boolean) {
        portrait = isVertical
        if (isVertical) {
            layoutManager?.setScrollEnabled(true)
            handler.removeCallbacks(hideRunnable)
            adapter?.updateOrientationIcon(true)
            adapter?.showRightBar()
            showControls()
        } else {
            // 横屏时禁止翻页，并在延迟后自动隐藏控制面板
            layoutManager?.setScrollEnabled(false)
            handler.postDelayed(hideRunnable, AUTO_HIDE_DELAY_MS)
            adapter?.updateOrientationIcon(false)
            adapter?.hideRightBar()
        }
    }

    override fun onPause() {
        videoManager.pauseIfPlaying()
        super.onPause()
    }

    fun showControls() {
        // In landscape each call removes and reposts the hide task, so the controls stay up 5000
        // ms after the most recent show.
        if (portrait) {
            adapter?.showRightBar()
        } else {
            handler.removeCallbacks(hideRunnable)
            handler.postDelayed(hideRunnable, AUTO_HIDE_DELAY_MS)
        }
        toolbar?.visibility = View.VISIBLE
        adapter?.showBottomBar()
        adapter?.setPlaying(true)
    }

    fun hideControls() {
        // The right bar is already hidden in landscape, so only portrait hides it here.
        if (portrait) {
            adapter?.hideRightBar()
        }
        toolbar?.visibility = View.INVISIBLE
        adapter?.hideBottomBar()
        adapter?.setPlaying(false)
    }

    override fun onBackPressed() {
        // In landscape, back requests portrait instead of leaving; only in portrait does it finish
        // the activity.
        if (!portrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            handler.removeCallbacks(hideRunnable)
            adapter?.updateOrientationIcon(true)
            adapter?.showRightBar()
        } else {
            finish()
        }
    }

    fun scrollToCurrentItem() {
        // Rebinds every item after the data changes, then jumps back to the start index if it is
        // in range.
        adapter?.notifyDataSetChanged()
        if (getCurrentIndex() in 0 until getDataList().size) {
            rvVideoList.scrollToPosition(getCurrentIndex())
        }
    }

    override fun onDestroy() {
        // Drops any pending hide task before the player is released and the activity is torn down.
        handler.removeCallbacks(hideRunnable)
        videoManager.release()
        super.onDestroy()
    }

    companion object {
        const val AUTO_HIDE_DELAY_MS = 5000L
    }
}
