/*
 * Binds one video row from the item's videoInfo: the type icon, the selection-status label, the
 * rounded cover, the duration, the title and the start time. The item's expanded and playing flags
 * control whether the status label and the spacer show. When videoInfo is null nothing is set, so
 * the reused view keeps whatever it last displayed.
 */
package com.ixrovio.helperuser.livevideo

import android.view.View
import android.widget.TextView

import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.helperuser.R
import com.ixrovio.helperuser.data.res.LiveVideoSimple
import com.ixrovio.lego.iconfont.IconFontUtils
import com.mivomex.common.util.DateUtil
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil

class LiveVideoViewHolder : ItemViewDelegate<LiveVideoSimple> {

    override fun getLayoutId(): Int = R.layout.uc_item_live_video

    override fun bindView(helper: BaseViewHolder, item: LiveVideoSimple, position: Int) {
        AppMethodBeat.i(17856)
        val videoInfo = item.videoInfo
        if (videoInfo != null) {
            val tvSelectStatus = helper.itemView.findViewById<TextView>(R.id.tvSelectStatus)
            val vSpace = helper.itemView.findViewById<View>(R.id.vSpace)
            // The status label is visible only while item.expanded is true, but its text and
            // colour below are set either way.
            helper.setVisible(R.id.tvSelectStatus, item.expanded)
            val ivLiveType = helper.itemView.findViewById<TextView>(R.id.ivLiveType)
            //根据直播类型显示相应图标
            if (videoInfo.liveType == 0) {
                IconFontUtils.applyIconFontWithResId(ivLiveType, R.string.uc_live_playback_icon_video)
            } else {
                IconFontUtils.applyIconFontWithResId(ivLiveType, R.string.uc_live_playback_icon_audio)
            }

            // The spacer shows only when the row is both expanded and playing; every other
            // combination hides it.
            if (item.expanded) {
                if (item.playing) {
                    vSpace.visibility = View.VISIBLE
                } else {
                    vSpace.visibility = View.GONE
                }
            } else {
                vSpace.visibility = View.GONE
            }
            // A null scheduled flag fails the == true test, so it is shown with the not-selected
            // text and colour.
            if (videoInfo.scheduled == true) {
                tvSelectStatus.text = ResourceUtil.getString(R.string.uc_live_video_select)
                tvSelectStatus.setTextColor(ResourceUtil.getColor(R.color.xxqui_colorAccent))
            } else {
                tvSelectStatus.text = ResourceUtil.getString(R.string.uc_live_video_not_select)
                tvSelectStatus.setTextColor(ResourceUtil.getColor(R.color.lux_c7))
            }
            IconFontUtils.applyIconFont(tvSelectStatus)
            val ivLiveCover = helper.itemView.findViewById<YppImageView>(R.id.ivLiveCover)
            // The safe calls skip loading when the layout has no cover view; the 8dp corner radius
            // is converted to pixels first.
            ivLiveCover?.setRadius(LuxScreenUtil.dpToPx(8f))?.loadUrl(videoInfo.coverImg)
            val tvVideoDuration = helper.itemView.findViewById<TextView>(R.id.tvVideoDuration)
            // Duration is scaled by 1000 before formatting, and a null becomes 0. For example, 90
            // becomes 90000 and null formats as 0.
            tvVideoDuration.text = DateUtil.formatDuration((videoInfo.duration ?: 0L) * 1000)
            val tvLiveTitle = helper.itemView.findViewById<TextView>(R.id.tvLiveTitle)
            tvLiveTitle.text = videoInfo.title
            val tvDate = helper.itemView.findViewById<TextView>(R.id.tvDate)
            tvDate.text = videoInfo.liveStartTime
        }
        AppMethodBeat.o(17856)
    }

    companion object {
        fun newInstance(): LiveVideoViewHolder {
            AppMethodBeat.i(18491)
            val liveVideoViewHolder = LiveVideoViewHolder()
            AppMethodBeat.o(18491)
            return liveVideoViewHolder
        }
    }
}
