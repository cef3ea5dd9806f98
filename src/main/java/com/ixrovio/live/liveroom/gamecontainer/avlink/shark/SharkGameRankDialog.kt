/*
 * Shows a bottom-anchored ranking of up to three players for the shark game, each slot showing
 * name, score row, gift icon, avatar and label badges. A caller creates it with newInstance,
 * passes a list through setUsers and later calls updateViews; initView also calls updateViews
 * once, after styling the three avatars. Each refresh first resets all three slots and then fills
 * them from the list by position, so a shorter or null list leaves the extra slots blank. Tapping
 * a filled avatar posts a user-click event on the live bus with that user's uid.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bx.soraka.trace.core.AppMethodBeat
import com.ixrovio.baselive.im.msg.SharkRankUser
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.livebus.LiveHelper
import com.ixrovio.baselive.user.model.UserLabel
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.ixrovio.live.liveroom.common.view.labelview.LabelView
import com.ixrovio.live.liveroom.common.view.labelview.NobleView
import com.ixrovio.live.liveroom.common.view.labelview.VipLabelView
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.LuxAvatarView
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

/**
 * <p>Description: 鲨鱼排行榜 <p>
 */
class SharkGameRankDialog : ManagedDialogFragment() {
    companion object {
        /**
         * The Bundle stays empty; all data reaches the dialog through setUsers, so the list lives
         * only in the users field and not in the arguments.
         */
        fun newInstance(): SharkGameRankDialog {
            AppMethodBeat.i(44839)
            val bundle=Bundle()
            val fragment=SharkGameRankDialog()
            fragment.arguments=bundle
            AppMethodBeat.o(44839)
            return fragment
        }

    }
    /**
     * Ranked players in display order, with index 0 filling the first slot. It stays null until
     * setUsers is called; until then updateViews only shows the reset slots.
     */
    private var users:List<SharkRankUser>?=null
    var visible:Boolean=true
    override fun getLayoutRes(): Int = R.layout.live_dialog_shark_game_rank

    override fun getGravity(): Int = Gravity.BOTTOM

    /**
     * Fixed priority value handed to the ManagedDialogFragment base; its effect is decided there.
     */
    override fun getPriorityOverride(): Int? {
        AppMethodBeat.i(44854)
        val priority=9
        AppMethodBeat.o(44854)
        return priority
    }
    override fun initView() {
        AppMethodBeat.i(44857)
        YppTracker.trackPage("ElementId-26CEBA7A", "PageId-H89A69BG", null)

        // Each avatar's image at index 1 gets a 2dp stroke in its rank colour (first, second,
        // third). This is done once here, and later refreshes leave it untouched.
        view?.findViewById<LuxAvatarView>(R.id.firstAvatar)?.getImageView(1)?.setStroke(
            LuxScreenUtil.dp2px(2F), R.color.live_first_bg
        )
        view?.findViewById<LuxAvatarView>(R.id.secondAvatar)?.getImageView(1)?.setStroke(
            LuxScreenUtil.dp2px(2F), R.color.live_second_bg)
        view?.findViewById<LuxAvatarView>(R.id.thirdAvatar)?.getImageView(1)?.setStroke(
            LuxScreenUtil.dp2px(2F), R.color.live_third_bg)
        // Fills the slots from whatever list setUsers stored before the view was built.
        updateViews()
        AppMethodBeat.o(44857)
    }

    fun updateViews(){
        AppMethodBeat.i(44858)
        // Skips the refresh while the fragment is not added, so calling updateViews before it is
        // shown or after it is removed does nothing.
        if(!isAdded){
            AppMethodBeat.o(44858)
            return
        }

        // The default head image goes in first, so a slot with no user does not keep the previous
        // player's picture.
        view?.findViewById<LuxAvatarView>(R.id.firstAvatar)?.loadAvatar(R.drawable.icon_topic_head)
        view?.findViewById<LuxAvatarView>(R.id.secondAvatar)?.loadAvatar(R.drawable.icon_topic_head)
        view?.findViewById<LuxAvatarView>(R.id.thirdAvatar)?.loadAvatar(R.drawable.icon_topic_head)
        // Clearing names, hiding score rows, and dropping click listeners and badges for all three
        // slots makes each refresh independent of the last. With a list of two users, the third
        // slot ends up empty and its avatar no longer clickable.
        resetSlot(R.id.firstName, R.id.firstSend, R.id.firstAvatar, R.id.firstLabel)
        resetSlot(R.id.secondName, R.id.secondSend, R.id.secondAvatar, R.id.secondLabel)
        resetSlot(R.id.thirdName, R.id.thirdSend, R.id.thirdAvatar, R.id.thirdLabel)
        // Only indices 0 to 2 have a branch, so a list of five users shows the first three and
        // ignores the rest. The three branches differ only in the view ids they use.
        users?.forEachIndexed { i, user ->
            when(i){
                0->{
                    view?.findViewById<TextView>(R.id.firstName)?.text=user.username
                    // The "sent" row is turned visible only for a non-zero score; the reset above
                    // hides it otherwise.
                    if(user.score!=0){
                        view?.findViewById<LinearLayout>(R.id.firstSend)?.visibility= View.VISIBLE
                        view?.findViewById<TextView>(R.id.firstSendCount)?.text="送出 ${user.score}"
                    }

                    view?.findViewById<YppImageView>(R.id.firstGiftImg)?.loadUrl(user.giftIcon)
                    view?.findViewById<LuxAvatarView>(R.id.firstAvatar)?.loadAvatar(user.avatar)
                    // The listener captures this user, so a later updateViews replaces it along
                    // with the avatar, or the reset removes it.
                    view?.findViewById<LuxAvatarView>(R.id.firstAvatar)?.setOnClickListener{ view->
                        AppMethodBeat.i(44844)
                        val userClickEvent= LiveEvent.UserClickEvent(user.uid)
                        LiveHelper.postEvent(userClickEvent)
                        AutoTrackerHelper.trackViewSelected(view)
                        AppMethodBeat.o(44844)
                    }
                    // The layout may be null here; renderLabels then skips adding badges.
                    renderLabels(view?.findViewById<LinearLayout>(R.id.firstLabel),user.labelList)
                }
                1->{
                    view?.findViewById<TextView>(R.id.secondName)?.text=user.username
                    if(user.score!=0){
                        view?.findViewById<LinearLayout>(R.id.secondSend)?.visibility= View.VISIBLE
                        view?.findViewById<TextView>(R.id.secondSendCount)?.text="送出 ${user.score}"
                    }
                    view?.findViewById<YppImageView>(R.id.secondGiftImg)?.loadUrl(user.giftIcon)
                    view?.findViewById<LuxAvatarView>(R.id.secondAvatar)?.loadAvatar(user.avatar)
                    view?.findViewById<LuxAvatarView>(R.id.secondAvatar)?.setOnClickListener{ view->
                        AppMethodBeat.i(44847)
                        val userClickEvent= LiveEvent.UserClickEvent(user.uid)
                        LiveHelper.postEvent(userClickEvent)
                        AutoTrackerHelper.trackViewSelected(view)
                        AppMethodBeat.o(44847)
                    }
                    renderLabels(view?.findViewById<LinearLayout>(R.id.secondLabel),user.labelList)

                }
                2->{
                    view?.findViewById<TextView>(R.id.thirdName)?.text=user.username
                    if(user.score!=0){
                        view?.findViewById<LinearLayout>(R.id.thirdSend)?.visibility= View.VISIBLE
                        view?.findViewById<TextView>(R.id.thirdSendCount)?.text="送出 ${user.score}"
                    }
                    view?.findViewById<YppImageView>(R.id.thirdGiftImg)?.loadUrl(user.giftIcon)
                    view?.findViewById<LuxAvatarView>(R.id.thirdAvatar)?.loadAvatar(user.avatar)
                    view?.findViewById<LuxAvatarView>(R.id.thirdAvatar)?.setOnClickListener{ view->
                        AppMethodBeat.i(44849)
                        val userClickEvent= LiveEvent.UserClickEvent(user.uid)
                        LiveHelper.postEvent(userClickEvent)
                        AutoTrackerHelper.trackViewSelected(view)
                        AppMethodBeat.o(44849)
                    }
                    renderLabels(view?.findViewById<LinearLayout>(R.id.thirdLabel),user.labelList)
                }
            }
        }
        AppMethodBeat.o(44858)
    }

    /**
     * Only stores the list; nothing on screen changes until updateViews runs, either from initView
     * or from a later explicit call.
     */
    fun setUsers(users: List<SharkRankUser>?) {
        this.users = users
    }

    private fun resetSlot(nameId: Int, sendId: Int, avatarId: Int, labelId: Int) {
        view?.findViewById<TextView>(nameId)?.text=""
        view?.findViewById<LinearLayout>(sendId)?.visibility=View.GONE
        view?.findViewById<LuxAvatarView>(avatarId)?.setOnClickListener(null)
        view?.findViewById<LinearLayout>(labelId)?.removeAllViews()
    }

    /** Which side's rank the dialog shows: true for the left (our) side. */
    private var isH = false

    fun setIsH(isH: Boolean) {
        this.isH = isH
    }

    fun isH(): Boolean = isH

    /**
     * Returns false when no dialog has been created yet, because a null result compares unequal to
     * true.
     */
    fun isDialogShowing(): Boolean = dialog?.isShowing == true

    override fun onDismiss(dialog: DialogInterface) {
        AppMethodBeat.i(44860)
        super.onDismiss(dialog)
        AppMethodBeat.o(44860)
    }

    /**
     * Always clears the container and makes it visible, even when the list or context is null, so
     * in that case the badge area ends up empty but shown.
     */
    private fun renderLabels(labelLayout: LinearLayout?, labelList: List<UserLabel>?) {
        AppMethodBeat.i(44861)
        labelLayout?.removeAllViews()
        labelLayout?.visibility=View.VISIBLE
        val context=context
        if(context!=null&&labelList!=null){
            // Labels are added in list order. Types for which createLabelView returns null are
            // dropped, so a list of vip, other and noble labels yields two badges.
            for(label in labelList){
                val labelView=createLabelView(label,context)
                if(labelView!=null){
                    labelLayout?.addView(labelView)
                }
            }
        }
        AppMethodBeat.o(44861)
    }

     /**
      * Maps a label type to a badge: 2 becomes a VipLabelView and 11 a NobleView, each bound with
      * its own fixed size values and the label's param. Any other type returns null.
      */
     private fun createLabelView(label: UserLabel, context: Context): LabelView? {
         AppMethodBeat.i(44862)
        var labelView: LabelView?=null
        when(label.type){
            2 -> {//vip
                labelView = VipLabelView(context)
                labelView.bindData(30, 12, 3f, label.param)
            }
            11-> {//贵族
                labelView = NobleView(context)
                labelView.bindData(38, 16, 3f, label.param)
            }
        }
         AppMethodBeat.o(44862)
        return labelView
    }

    override fun onDestroyView() {
        AppMethodBeat.i(44869)
        super.onDestroyView()
        AppMethodBeat.o(44869)
    }


}
