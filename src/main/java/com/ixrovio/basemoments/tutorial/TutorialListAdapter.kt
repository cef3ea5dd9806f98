/*
 * Binds tutorial video posts into list rows and drives one shared video player for the row at the
 * mutable `position`. convert fills each recycled row from a TutorialDetailDTO and routes taps on
 * its child views to the adapter's child-click listener. playVideo, setCommentCount and
 * setFollowIconVisible look up views of the row at `position`, so the caller must set `position`
 * before calling them. The remaining methods forward pause, resume, reset and release to the
 * single XxqVideoManager, and releasePlayer frees it.
 */
package com.ixrovio.basemoments.tutorial

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.basemoments.R
import com.ixrovio.basemoments.data.TutorialDetailDTO
import com.ixrovio.basemoments.util.BottomViewUtils
import com.ixrovio.lego.iconfont.IconFontDrawableView
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.lego.video.XxqVideoManager
import com.mivomex.common.util.ConvertUtils
import com.elralix.ui.recycleview.BaseQuickAdapter
import com.elralix.ui.recycleview.BaseViewHolder
import kotlinx.android.synthetic.main.basemoments_item_tutoriallist.view.*

class TutorialListAdapter(data: ArrayList<TutorialDetailDTO>, activity: FragmentActivity) : BaseQuickAdapter<TutorialDetailDTO, BaseViewHolder>(R.layout.basemoments_item_tutoriallist, data) {

    // The delegate is declared before the init block, and init reads it, so the manager is created
    // during construction. One manager serves every row and is attached to a row by bindViews.
    private val videoManager by lazy { XxqVideoManager(activity) }
    // The same list object received as `data`, stored as a reference.
    val items: ArrayList<TutorialDetailDTO>
    // Index of the row that the player and the per-row setters act on; it starts at 0 and is
    // changed only from outside this class.
    var position: Int = 0
    init {
        AppMethodBeat.i(7017)
        items = data
        videoManager.setLoadingVisible(true)
        AppMethodBeat.o(7017)

    }
    // Every view is set on each call, including both branches of each visibility choice, because
    // rows are recycled and would otherwise keep the previous tutorial's state.
    override fun convert(holder: BaseViewHolder, dto: TutorialDetailDTO) {
        AppMethodBeat.i(6994)
        holder.itemView.apply {
            val userInfo = dto.userInfo
            ivAvatar.setCircleType(1).loadUrl(userInfo?.avatar)
            ivAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
            // The icon shows only when followed is exactly false: a null userInfo or a null
            // followed flag both hide it.
            ivFollow.visibility = if (userInfo?.followed == false) View.VISIBLE else View.GONE
            BottomViewUtils.bindTutorialCounts(dto, ifComment, ifLike)
            tvContent.text = dto.title
            tvNickName.text = userInfo?.username
            val unionInfo = dto.unionInfo
            // isEmpty treats a null name the same as an empty one, so a missing union hides the
            // guild label.
            if (!TextUtils.isEmpty(unionInfo?.name)) {
                tvGuild.visibility = View.VISIBLE
                tvGuild.setContentText(unionInfo?.name)
            } else {
                tvGuild.visibility = View.GONE
            }
            // Cover image: first frame of the video
            ivFirstFrame.loadUrl(dto.videoInfo?.url?.let { it + "?vframe/jpg/offset/0" })
            // The overlay icon is reset to the play glyph on every bind.
            IconFontUtils.applyIconFontWithResId(ifBigPause, R.string.lego_video_play)
            // Eight child ids are registered, and the click listener tells them apart by view id.
            holder.addOnClickListener(R.id.ivFollow)
            holder.addOnClickListener(R.id.ifLike)
            holder.addOnClickListener(R.id.ifComment)
            holder.addOnClickListener(R.id.tvGuild)
            holder.addOnClickListener(R.id.tvContent)
            holder.addOnClickListener(R.id.tvNickName)
            holder.addOnClickListener(R.id.viewVideoContainer)
            holder.addOnClickListener(R.id.ivAvatar)
        }
        AppMethodBeat.o(6994)
    }

    fun playVideo(){
        AppMethodBeat.i(6999)
        // Looks up the root of the row at `position`; bindViews attaches the player to that row's
        // views before any URL is played.
        val viewHolder = getViewByPosition(position, R.id.viewRoot)
        videoManager.bindViews(viewHolder)
        val item = getItem(position)
        // With no video URL the player is still bound to the row, but nothing starts.
        item?.videoInfo?.url?.let {
            videoManager.playUrl(it)
        }
        AppMethodBeat.o(6999)
    }

    fun setCommentCount(commentCount: Int){
        AppMethodBeat.i(7002)
        val viewHolder = getViewByPosition(position, R.id.ifComment)
        (viewHolder as IconFontDrawableView).setContentText(if (commentCount == 0)"评论" else ConvertUtils.formatCount(commentCount,"评论"))
        AppMethodBeat.o(7002)
    }

    fun setFollowIconVisible(visible:Boolean){
        AppMethodBeat.i(7003)
        val viewHolder = getViewByPosition(position, R.id.ivFollow)
        (viewHolder as ImageView).visibility = if (visible) View.GONE else View.VISIBLE
        AppMethodBeat.o(7003)
    }

    fun getPlayPosition(): Int?{
        AppMethodBeat.i(7004)
        // Returns whatever the manager's getState reports, which may be null.
        val state = videoManager.getState()
        AppMethodBeat.o(7004)
        return state
    }

    fun pausePlayer(){
        AppMethodBeat.i(7006)
        videoManager.pauseIfPlaying()
        AppMethodBeat.o(7006)
    }

    fun resumePlayer(){
        AppMethodBeat.i(7008)
        videoManager.resumePlay()
        AppMethodBeat.o(7008)
    }

    fun stopPlayer() {
        AppMethodBeat.i(7010)
        videoManager.resetPlayback()
        AppMethodBeat.o(7010)
    }

    fun releasePlayer(){
        AppMethodBeat.i(7012)
        videoManager.release()
        AppMethodBeat.o(7012)
    }




}
