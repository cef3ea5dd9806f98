/*
 * Binds a recorded live-video row in a multi-type list. convert casts the entity to
 * LiveVideoSimple, and bindVideo fills the row from its nested LiveVideoInfo. The selection flags
 * on the wrapper drive the status label and spacer, while the video's type, scheduled flag, cover,
 * duration, title and start time fill the remaining views.
 */
package com.ixrovio.anchorcenter.livevideo

import android.view.View
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.anchorcenter.R
import com.ixrovio.anchorcenter.data.response.LiveVideoInfo
import com.ixrovio.anchorcenter.data.response.LiveVideoSimple
import com.ixrovio.lego.iconfont.IconFontUtils
import com.mivomex.common.util.DateUtil
import com.mivomex.common.util.ResourceUtil
import com.elralix.ui.recycleview.BaseViewHolder
import com.elralix.ui.recycleview.delegate.ItemViewDelegate
import com.elralix.ui.recycleview.entity.MultiItemEntity
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil

class LiveVideoViewHolder : ItemViewDelegate<MultiItemEntity> {

    companion object {
        fun newInstance(): LiveVideoViewHolder {
            AppMethodBeat.i(8574)
            val newInstance = LiveVideoViewHolder()
            AppMethodBeat.o(8574)
            return newInstance
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.anchorcenter_item_live_video
    }


    override fun convert(holder: BaseViewHolder, item: MultiItemEntity, position: Int){
        AppMethodBeat.i(8580)
        // The cast fails with ClassCastException for any entity that is not a LiveVideoSimple, so
        // only such items may be routed to this delegate.
        bindVideo(holder, item as LiveVideoSimple, position)
        AppMethodBeat.o(8580)
    }


    fun bindVideo(holder: BaseViewHolder, item: LiveVideoSimple, position: Int) {
        AppMethodBeat.i(8578)
        val liveVideo: LiveVideoInfo? = item.videoInfo
        // When videoInfo is null the whole block is skipped and no view is touched, so a recycled
        // row keeps the previous item's content.
        liveVideo?.let { video ->
            val tvSelect = holder.itemView.findViewById<TextView>(R.id.tvSelectStatus)
            val vSpace = holder.itemView.findViewById<View>(R.id.vSpace)
            // The status label is shown only while the item's selected flag is true.
            holder.setVisible(R.id.tvSelectStatus, item.selected)
            val ivLiveType = holder.itemView.findViewById<TextView>(R.id.ivLiveType)
            if (video.liveType == 0) {                 //视频直播  0：is视频 1：audio
                IconFontUtils.applyIconFontWithResId(ivLiveType, R.string.anchorcenter_live_playback_icon_video)
            } else {
                IconFontUtils.applyIconFontWithResId(ivLiveType, R.string.anchorcenter_live_playback_icon_audio)
            }
            // The spacer is visible only when selected and checked are both true; selected=true
            // with checked=false, or any unselected item, hides it.
            if (item.selected) {
                if (item.checked) {
                    vSpace.visibility = View.VISIBLE

                } else {
                    vSpace.visibility = View.GONE
                }
            } else
                vSpace.visibility = View.GONE
            // scheduled is nullable, and comparing it with true sends null into the not-selected
            // branch with the lux_c7 color.
            if (video.scheduled == true) {
                tvSelect.text = ResourceUtil.getString(R.string.anchorcenter_live_video_select)

                tvSelect.setTextColor(ResourceUtil.getColor(R.color.xxqui_colorAccent))
            } else {
                tvSelect.text = ResourceUtil.getString(R.string.anchorcenter_live_video_not_select)

                tvSelect.setTextColor(ResourceUtil.getColor(R.color.lux_c7))
            }

            IconFontUtils.applyIconFont(tvSelect)

            // The corner radius is 8dp converted to pixels for the current screen density.
            holder.itemView.findViewById<YppImageView>(R.id.ivLiveCover)
                .setRadius(LuxScreenUtil.dp2px(8f))
                .loadUrl(video.coverImg)
            // duration is multiplied by 1000 before formatting, and a null duration becomes 0;
            // e.g. 90 is passed on as 90000.
            holder.itemView.findViewById<TextView>(R.id.tvVideoDuration).text = DateUtil.formatMinuteSecondSpaced(
                1000 * (video.duration ?: 0L)
            )

            holder.itemView.findViewById<TextView>(R.id.tvLiveTitle).text = video.title
            // liveStartTime is shown exactly as received, with no date formatting here.
            holder.itemView.findViewById<TextView>(R.id.tvDate).text = video.liveStartTime
        }
        AppMethodBeat.o(8578)
    }


}
