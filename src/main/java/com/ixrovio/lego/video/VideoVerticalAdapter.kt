/*
 * Keeps the shared player, the selected position and a playing flag for the vertical video list,
 * and acts only on the views of the selected item. Each show, hide, bind and icon method looks up
 * its view by currentPosition, so callers set the position first; if that lookup returns null, the
 * call does nothing.
 */
package com.ixrovio.lego.video

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.ixrovio.lego.R
import com.ixrovio.lego.iconfont.IconFontUtils
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder

/**
 * 短视频列表适配器基类。
 *
 * 封装了视频视图绑定、全屏图标切换、右侧栏 / 底部栏显隐等通用逻辑。
 * 具体业务子类继承本类并实现数据绑定。
 */
abstract class VideoVerticalAdapter<T : IVideoItemEntity>(layoutResId: Int, data: List<T>)
    : BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data) {

    private var videoManager: XxqVideoManager? = null
    /**
     * Starts at 0 and is replaced by the activity on each page selection.
     */
    private var currentPosition = 0
    /**
     * Only stored here; the activity sets it false when it hides the controls and true when it
     * shows them.
     */
    private var playing = true

    fun setVideoManager(videoManager: XxqVideoManager?) {
        this.videoManager = videoManager
    }

    fun getVideoManager() = videoManager

    fun getCurrentPosition() = currentPosition

    fun setCurrentPosition(currentPosition: Int) {
        this.currentPosition = currentPosition
    }

    fun setPlaying(playing: Boolean) {
        this.playing = playing
    }

    fun isPlaying() = playing

    fun showRightBar() {
        (getViewByPosition(currentPosition, R.id.llRightBar) as LinearLayout?)?.visibility = View.VISIBLE
    }

    fun hideRightBar() {
        (getViewByPosition(currentPosition, R.id.llRightBar) as LinearLayout?)?.visibility = View.GONE
    }

    fun showBottomBar() {
        (getViewByPosition(currentPosition, R.id.llBottomBar) as LinearLayout?)?.visibility = View.VISIBLE
    }

    fun hideBottomBar() {
        (getViewByPosition(currentPosition, R.id.llBottomBar) as LinearLayout?)?.visibility = View.GONE
    }

    fun bindVideoView() {
        val viewRoot = getViewByPosition(currentPosition, R.id.viewRoot)
        videoManager?.bindViews(viewRoot)
    }

    fun updateOrientationIcon(isVertical: Boolean) {
        (getViewByPosition(currentPosition, R.id.ifChangeOrientation) as TextView?)?.also {
            // Portrait shows the full-screen glyph and landscape shows the lower-screen glyph.
            if (isVertical) IconFontUtils.applyIconFontWithResId(it, R.string.lego_video_full_screen)
            else IconFontUtils.applyIconFontWithResId(it, R.string.lego_video_lower_screen)
        }
    }
}
