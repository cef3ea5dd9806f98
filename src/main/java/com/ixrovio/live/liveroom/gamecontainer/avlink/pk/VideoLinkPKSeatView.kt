/*
 * Custom RelativeLayout that shows one PK seat. It inflates its layout and picks a red or blue
 * placeholder avatar from XML attributes, then redraws the avatar, index, count and seat tag from
 * the PKLinkSeatInfo passed to updateSeat. Every child lookup goes through getCachedView, which
 * stores findViewById results in a map created on first use. clearViewCache empties that map, so
 * later lookups search the views again. The last non-null seat passed with a zero count is kept in
 * seatInfo and returned by get.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.pk

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.live.R
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * 视频连麦PK红蓝队
 */
class VideoLinkPKSeatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    init {
        AppMethodBeat.i(44524)
        LayoutInflater.from(context).inflate(R.layout.live_layout_video_link_pk_seat, this, true)
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.PKSeatView)
        // When an attribute is absent, isSeat defaults to true and role to 1; role 1 selects red
        // artwork and any other value selects blue.
        val isSeat = attributes.getBoolean(R.styleable.PKSeatView_isSeat, true)
        val role = attributes.getInt(R.styleable.PKSeatView_role, 1)

        // isSeat picks the empty-seat icon, otherwise the count-seat icon; for example,
        // isSeat=false with role=2 loads the blue count icon. The !! means the layout must contain
        // ivAvatar.
        if (isSeat){
            getCachedView<YppImageView>(R.id.ivAvatar)!!.loadResource(
                if (role == 1)
                    R.drawable.live_icon_video_link_pk_red_empty_seat
                else R.drawable.live_icon_video_link_pk_blue_empty_seat
            )
        }else{
            getCachedView<YppImageView>(R.id.ivAvatar)!!.loadResource(
                if (role == 1)
                    R.drawable.live_icon_video_link_pk_red_count_seat
                else R.drawable.live_icon_video_link_pk_blue_count_seat
            )
        }

        attributes.recycle()
        AppMethodBeat.o(44524)
    }

    /**
     * Only updateSeat writes this, through the private setter.
     */
    var seatInfo: PKLinkSeatInfo? = null
        private set

    /** The seat shown here; null while the seat is empty. */
    fun get(): PKLinkSeatInfo? = seatInfo

    fun updateSeat(seatInfo: PKLinkSeatInfo?, count: Int = 0, index: Int = 0) {
        AppMethodBeat.i(44521)

        // A non-zero count only sets the count text and leaves seatInfo and the avatar unchanged;
        // for example, updateSeat(null, 3) shows "3".
        if (count != 0){
            getCachedView<TextView>(R.id.tvCountNum)?.text = count.toString()
        }else{
            // Null info with a zero count does nothing, so the earlier seatInfo and visuals
            // remain.
            seatInfo?.let {
                this.seatInfo = it
                when(it.state){
                    PKLinkSeatState.Empty -> {
                        getCachedView<YppImageView>(R.id.ivAvatar)?.loadResource(
                            if (it.role == 1)
                                R.drawable.live_icon_video_link_pk_red_empty_seat
                            else R.drawable.live_icon_video_link_pk_blue_empty_seat
                        )

                        getCachedView<YppImageView>(R.id.ivSeatTag)?.visibility = View.GONE
                    }
                    PKLinkSeatState.Seated -> {
                        // An index of 0 leaves whatever index text was shown before.
                        if (index != 0){
                            getCachedView<TextView>(R.id.tvIndex)?.text = index.toString()
                        }
                        getCachedView<YppImageView>(R.id.ivAvatar)?.setCircleType(1)?.loadUrl(it.avatarUrl)

                        getCachedView<YppImageView>(R.id.ivSeatTag)?.loadResource(if (it.role == 1)
                            R.drawable.live_icon_video_link_pk_seated_red
                        else R.drawable.live_icon_video_link_pk_seated_blue)

                        getCachedView<YppImageView>(R.id.ivSeatTag)?.visibility = View.VISIBLE
                    }
                    PKLinkSeatState.Mvp -> {
                        // MVP clears the index and shows one tag icon whatever the role.
                        getCachedView<TextView>(R.id.tvIndex)?.text = ""
                        getCachedView<YppImageView>(R.id.ivAvatar)?.setCircleType(1)?.loadUrl(it.avatarUrl)

                        getCachedView<YppImageView>(R.id.ivSeatTag)?.loadResource(R.drawable.live_icon_video_link_pk_mvp_seat)

                        getCachedView<YppImageView>(R.id.ivSeatTag)?.visibility = View.VISIBLE
                    }
                }
            }
        }

        AppMethodBeat.o(44521)
    }

    override fun onClick(v: View?) {
        AppMethodBeat.i(44523)
        when(seatInfo?.state){
            PKLinkSeatState.Empty -> {
            }
            PKLinkSeatState.Seated -> {
            }
            else -> {
            }
        }

        // Click tracking runs for every seat state.
        AutoTrackerHelper.trackViewOnClick(v)
        AppMethodBeat.o(44523)
    }

    /**
     * Maps a view id to its lookup result, including null results.
     */
    private var viewCache: HashMap<Int, View?>? = null

    fun <V : View?> getCachedView(id: Int): V? {
        AppMethodBeat.i(44526)
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        // A stored null also reads as a miss, so an id with no view is searched again on every
        // call.
        if (cachedView == null) {
            cachedView = this.findViewById<View>(id)
            viewCache!![id] = cachedView
        }
        AppMethodBeat.o(44526)
        // Unchecked cast: a wrong type parameter fails with ClassCastException where the result is
        // used.
        return cachedView as V?
    }

    fun clearViewCache(){
        AppMethodBeat.i(44527)
        // The map is kept but emptied, so the next calls run findViewById again.
        viewCache?.clear()
        AppMethodBeat.o(44527)
    }
}
