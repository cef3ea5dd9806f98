/*
 * Shows the top gift senders for each side of a linked "shark" game session in a footer and opens
 * a ranking dialog when a side is tapped. Gift messages are split into this room's ranking (left)
 * and the other room's ranking (right), then applied on the UI thread. The view updates only the
 * avatar slots it needs, and an open dialog is refreshed with the new lists. The stored rank lists
 * are shared by the update code, the click handlers and the dialog refresh. The dialog is created
 * once and reused, and it can only be shown after a FragmentManager provider has been set.
 */
package com.ixrovio.live.liveroom.gamecontainer.avlink.shark

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import com.ixrovio.baselive.extension.runOnUiThread
import com.ixrovio.baselive.im.msg.AVLinkSharkSendGiftMessage
import com.ixrovio.baselive.im.msg.CRoomMessage
import com.ixrovio.baselive.im.msg.SharkRankUser
import com.ixrovio.baselive.livebus.LiveEvent
import com.ixrovio.baselive.sei.SEIData
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.bean.AVLinkData
import com.ixrovio.live.liveroom.common.data.bean.AVLinkExtraData
import com.ixrovio.live.liveroom.gamecontainer.avlink.IAVLinkBusiness
import kotlinx.android.synthetic.main.live_layout_av_link_shark_footer.view.*

abstract class AVLinkSharkFooter @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), IAVLinkBusiness {

    private var linkData: AVLinkData? = null
    private var linkExtraData: AVLinkExtraData? = null

    // Called at click time, not at set time, so the dialog uses the FragmentManager current then;
    // if unset or returning null, taps show nothing.
    private var fragmentManagerProvider: (() -> FragmentManager?)? = null
    // Created lazily on the first tap with data and then reused for both sides; hide() dismisses
    // it but keeps the instance.
    private var rankDialog: SharkGameRankDialog? = null
    // Replaced together with rightRankUsers whenever either incoming side is non-empty, so one
    // side can become null while the other holds data.
    private var leftRankUsers: List<SharkRankUser>? = null
    private var rightRankUsers: List<SharkRankUser>? = null

    // Applied to both empty-state labels each time show() runs.
    @ColorInt
    abstract fun getRankTextColor(): Int

    init {
        // Attaching to this view lets the synthetic view references below resolve, so inflation
        // must precede the typeface calls.
        LayoutInflater.from(context).inflate(R.layout.live_layout_av_link_shark_footer, this, true)
        // 使用DIN字体计数
        DinFontUtils.applyAlternateTypeface(tvLeftRank1)
        DinFontUtils.applyAlternateTypeface(tvLeftRank2)
        DinFontUtils.applyAlternateTypeface(tvLeftRank3)
        DinFontUtils.applyAlternateTypeface(tvRightRank1)
        DinFontUtils.applyAlternateTypeface(tvRightRank2)
        DinFontUtils.applyAlternateTypeface(tvRightRank3)
    }

    override fun setFragmentManagerProvider(provider: () -> FragmentManager?) {
        fragmentManagerProvider = provider
    }

    override fun bindData(data: AVLinkData, extraData: AVLinkExtraData) {
        linkData = data
        linkExtraData = extraData
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun show(visible: Boolean) {
        // When detached, nothing is reset and no listeners are set, so a later call is needed once
        // attached.
        if (!isAttachedToWindow) {
            return
        }

        // Marking the group invisible makes the next updateRankUsers reload both gift icons,
        // because that load only happens when the group turns visible.
        llRankGroup.isInvisible = true

        tvLeftEmpty.setTextColor(getRankTextColor())
        tvRightEmpty.setTextColor(getRankTextColor())

        // The list is read when tapped, not when bound, so later message updates are what the
        // dialog receives.
        flLeftRank.setOnClickListener {
            if (leftRankUsers.isNullOrEmpty()) {
                return@setOnClickListener
            }

            showRankDialog(leftRankUsers, true)
        }
        flRightRank.setOnClickListener {
            if (rightRankUsers.isNullOrEmpty()) {
                return@setOnClickListener
            }

            showRankDialog(rightRankUsers, false)
        }
    }

    override fun hide() {
        // Only the dialog is closed; rank lists and footer views keep their last state.
        rankDialog?.dismiss()
    }

    override fun dispatchSeiData(data: SEIData) {
    }

    @SuppressLint("SetTextI18n")
    override fun dispatchRoomMessage(message: CRoomMessage) {
        if(message is AVLinkSharkSendGiftMessage){
            // Entries split by room, e.g. rank [A(other room), B(this room)] gives ourRank B and
            // otherRank A; a null rank leaves both null and the update returns early.
            val ourRank = message.rank?.firstOrNull { LiveRepository.instance().isSameLiveRoom(it.liveRoomId) }
            val otherRank = message.rank?.firstOrNull { !LiveRepository.instance().isSameLiveRoom(it.liveRoomId) }

            // Icon comes from this room's first ranked user, falling back to the other room's
            // first user when ours is missing or empty.
            val giftIcon = ourRank?.rankInfo.takeIf { !it.isNullOrEmpty() }?.get(0)?.giftIcon
                ?: otherRank?.rankInfo.takeIf { !it.isNullOrEmpty() }?.get(0)?.giftIcon

            // Views and dialog are touched only inside this block; lists are updated before the
            // refresh so the dialog reads the new data.
            runOnUiThread {
                // 更新排行榜数值
                updateRankUsers(ourRank?.rankInfo, otherRank?.rankInfo, giftIcon)
                refreshRankDialog()
            }
        }
    }

    override fun dispatchLiveEvent(event: LiveEvent) {
    }

    fun updateRankUsers(left: List<SharkRankUser>?, right: List<SharkRankUser>?, giftImg: String?) {
        // With no data on either side the earlier lists and views are kept unchanged.
        if (left.isNullOrEmpty() && right.isNullOrEmpty()) {
            return
        }
        // A side with no entries keeps its old avatars on screen because its block below is
        // skipped, yet its tap now does nothing.
        leftRankUsers = left
        rightRankUsers = right
        // 展示背景/礼物
        if (!flBackground.isVisible) {
            flBackground.isVisible = true
        }
        if (!llRankGroup.isVisible) {
            llRankGroup.isVisible = true
            // Gift images load only on the transition to visible, not on every message.
            ivLeftGift.loadUrl(giftImg)
            ivRightGift.loadUrl(giftImg)
        }

        // Only the first three entries get footer slots; the full list still goes to the dialog on
        // tap.
        left?.takeIf { it.isNotEmpty() }?.let {
            // 移除空视图
            if (tvLeftEmpty.isVisible) {
                tvLeftEmpty.isGone = true
            }

            if (!llLeftRankGroup.isVisible) {
                llLeftRankGroup.isVisible = true
            }


            when {
                // Avatar slots beyond the list size are hidden, so a shorter list later does not
                // leave the extra slots showing their earlier images.
                it.size >= 3 -> {
                    if (!flLeftAvatar1.isVisible) {
                        flLeftAvatar1.isVisible = true
                    }
                    if (!flLeftAvatar2.isVisible) {
                        flLeftAvatar2.isVisible = true
                    }
                    if (!flLeftAvatar3.isVisible) {
                        flLeftAvatar3.isVisible = true
                    }
                    ivLeftAvatar1.loadUrl(it[0].avatar)
                    ivLeftAvatar2.loadUrl(it[1].avatar)
                    ivLeftAvatar3.loadUrl(it[2].avatar)
                }
                it.size == 2 -> {
                    if (!flLeftAvatar1.isVisible) {
                        flLeftAvatar1.isVisible = true
                    }
                    if (!flLeftAvatar2.isVisible) {
                        flLeftAvatar2.isVisible = true
                    }
                    ivLeftAvatar1.loadUrl(it[0].avatar)
                    ivLeftAvatar2.loadUrl(it[1].avatar)
                    flLeftAvatar3.isGone = true
                }
                else -> {
                    if (!flLeftAvatar1.isVisible) {
                        flLeftAvatar1.isVisible = true
                    }
                    ivLeftAvatar1.loadUrl(it[0].avatar)
                    flLeftAvatar2.isGone = true
                    flLeftAvatar3.isGone = true
                }
            }
        }
        right?.takeIf { it.isNotEmpty() }?.let {
            // 移除空视图
            if (tvRightEmpty.isVisible) {
                tvRightEmpty.isGone = true
            }

            if (!llRightRankGroup.isVisible) {
                llRightRankGroup.isVisible = true
            }

            when {
                it.size >= 3 -> {
                    if (!flRightAvatar1.isVisible) {
                        flRightAvatar1.isVisible = true
                    }
                    if (!flRightAvatar2.isVisible) {
                        flRightAvatar2.isVisible = true
                    }
                    if (!flRightAvatar3.isVisible) {
                        flRightAvatar3.isVisible = true
                    }
                    ivRightAvatar1.loadUrl(it[0].avatar)
                    ivRightAvatar2.loadUrl(it[1].avatar)
                    ivRightAvatar3.loadUrl(it[2].avatar)
                }
                it.size == 2 -> {
                    if (!flRightAvatar1.isVisible) {
                        flRightAvatar1.isVisible = true
                    }
                    if (!flRightAvatar2.isVisible) {
                        flRightAvatar2.isVisible = true
                    }
                    ivRightAvatar1.loadUrl(it[0].avatar)
                    ivRightAvatar2.loadUrl(it[1].avatar)
                    flRightAvatar3.isGone = true
                }
                else -> {
                    if (!flRightAvatar1.isVisible) {
                        flRightAvatar1.isVisible = true
                    }
                    ivRightAvatar1.loadUrl(it[0].avatar)
                    flRightAvatar2.isGone = true
                    flRightAvatar3.isGone = true
                }
            }
        }

    }

    // isH is true for the left (this room's) list; the dialog later uses it to choose which list
    // to refresh.
    private fun showRankDialog(rankUsers: List<SharkRankUser>?, isH: Boolean) {
        if (null == rankDialog) {
            rankDialog = SharkGameRankDialog.newInstance()
        }
        rankDialog?.setUsers(rankUsers)
        rankDialog?.setIsH(isH)
        // If no FragmentManager is available the users are still set but the dialog is not shown.
        fragmentManagerProvider?.invoke()?.let { rankDialog?.show(it) }
    }

    private fun refreshRankDialog() {
        // Refresh happens only while the dialog is showing, using the side it was opened for; e.g.
        // opened from the left, a new message swaps in the new leftRankUsers.
        val dialog = rankDialog ?: return
        if (!dialog.isDialogShowing()) {
            return
        }
        if (dialog.isH()) {
            dialog.setUsers(leftRankUsers)
        } else {
            dialog.setUsers(rightRankUsers)
        }
        dialog.updateViews()
    }

}
