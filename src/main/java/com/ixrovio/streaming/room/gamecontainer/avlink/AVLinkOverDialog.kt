/*
 * Shows the end-of-link summary dialog. newInstance stores an AVLinkEndMessage in the fragment
 * arguments, and initView reads it back to fill in avatars, names, duration, reward figures and
 * the optional follow and second-action buttons, then reports a page event. If the current uid
 * matches the inviter, the inviter goes on the left; otherwise the invitee does. That same check
 * sets the userType tracking value and picks which uid the buttons act on. Requests started from
 * the buttons are held in two Disposable fields and disposed when the dialog is dismissed.
 */
package com.ixrovio.streaming.room.gamecontainer.avlink

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout

import com.ixrovio.baselive.im.msg.AVLinkEndMessage
import com.ixrovio.baselive.user.LiveUserManager
import com.ixrovio.lego.iconfont.DinFontUtils
import com.ixrovio.lego.iconfont.IconFontUtils
import com.ixrovio.live.liveroom.common.LiveRepository
import com.ixrovio.live.liveroom.common.data.api.LiveApi
import com.ixrovio.network.ApiSubscriber
import com.ixrovio.streaming.R
import com.ixrovio.streaming.data.api.StreamApi
import com.mivomex.common.util.ConvertUtils
import com.mivomex.common.view.BaseDialogFragment
import com.velvatra.lux.utils.LuxScreenUtil
import com.velvatra.lux.widget.toast.LuxToast
import com.velvatra.tracker.YppTracker
import com.velvatra.tracker.autopoint.AutoTrackerHelper

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.stm_dialog_av_link_over.*

/**
 * 连线结束结算弹窗
 */
class AVLinkOverDialog: BaseDialogFragment() {
    companion object{
        const val END_MSG = "endMsg"
        /**
         * The message is passed as a Serializable argument so it survives fragment recreation;
         * initView reads it back under END_MSG.
         */
        fun newInstance(msg: AVLinkEndMessage): AVLinkOverDialog {
            val args = Bundle()
            args.putSerializable(END_MSG, msg)
            val fragment = AVLinkOverDialog()
            fragment.arguments = args
            return fragment
        }
    }

    // Each field holds the latest request from its button so onDismiss can cancel it; each click
    // overwrites the field.
    private var followDisposable: Disposable? = null
    private var blacklistDisposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.stm_dialog_av_link_over
    }

    override fun getDialogWidth(): Int {
        return LuxScreenUtil.dpToPx(292f)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Disposing here stops pending button callbacks from touching views after the dialog has
    // closed.
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        followDisposable?.dispose()
        blacklistDisposable?.dispose()
    }

    override fun initView() {
        // A missing or wrong-typed argument leaves this null, so the whole let block is skipped
        // and only the continue button is wired.
        val endMsgBean: AVLinkEndMessage? = arguments?.getSerializable(END_MSG) as? AVLinkEndMessage
        DinFontUtils.applyAlternateTypeface(tvStarValue)
        DinFontUtils.applyAlternateTypeface(tvNewFollowCount)
        DinFontUtils.applyAlternateTypeface(tvRewardCount)
        endMsgBean?.let {
            // A null duration falls back to 1 second, which is shown as 1秒.
            tvLiveTime.text = getString(R.string.stm_video_link_time_txt,
                formatDuration(it.duration?.toLong() ?: 1))

            // Only the SHARK game changes the layout. A result of true widens the left panel;
            // false or null widens the right.
            when {
                TextUtils.equals("SHARK", it.gameCode) -> {
                    if (it.result == true) {
                        applyLeftWinLayout()
                    } else {
                        applyRightWinLayout()
                    }
                }
            }
            // Collects page-tracking parameters. userType is 0 when the current user is the
            // inviter and 1 otherwise.
            val map = HashMap<String, String?>()
            if (it.inviterUid == LiveUserManager.getInstance().uid) {
                //我是邀请者，自己名字头像在左
                leftImgAvatar.setAvatar(it.inviterAvatar)
                leftTvName.text = it.inviterUsername
                rightImgAvatar.setAvatar(it.inviteesAvatar)
                rightTvName.text = it.inviteesUsername
                map["userType"] = "0"
            } else {
                leftImgAvatar.setAvatar(it.inviteesAvatar)
                leftTvName.text = it.inviteesUsername
                rightImgAvatar.setAvatar(it.inviterAvatar)
                rightTvName.text = it.inviterUsername
                map["userType"] = "1"
            }
            // A null reward value is shown as 0 after passing through ConvertUtils.formatNumber.
            tvStarValue.text = ConvertUtils.formatNumber(it.rewardValue?.toLong() ?: 0, "0")
            tvNewFollowCount.text = it.newFansCount
            tvRewardCount.text = it.rewardMemberCount
            map["incomeCount"] = it.rewardValue
            map["resultTime"] = it.duration
            YppTracker.trackPage("ElementId-24DCFCA8", "PageId-4D5DFHCC", map)

            // Both buttons act on the other party: the invitee when the current user invited,
            // otherwise the inviter. A null id is sent as an empty string.
            val toFollowId = if (it.inviterUid == LiveUserManager.getInstance().uid) {
                it.inviteesUid
            } else {
                it.inviterUid
            }
            //1、关注按钮
            if (it.follow == false) {
                //如果之前 未关注 过 才去 显示关注按钮
                IconFontUtils.applyIconFont(toFollow)
                toFollow?.visibility = View.VISIBLE
                // When the request returns data, onData hides the button, so it cannot be tapped
                // again from this dialog.
                toFollow?.setOnClickListener { view ->
                    followDisposable = LiveApi.followAnchorFromLive(
                        toFollowId ?: "",
                        LiveRepository.getInstance().liveRoomId, 305
                    ).subscribeWith(object : ApiSubscriber<Any?>() {
                        override fun onData(data: Any?) {
                            LuxToast.showIconToast("关注成功")
                            toFollow?.visibility = View.GONE
                        }
                    })
                    AutoTrackerHelper.trackViewOnClick(view)
                }
            }

            //2、点击后拉黑
            if (it.inBlacklist == false) {
                //如果之前 拉黑列表中 没有 主播，才去显示拉黑按钮
                toBlackList?.visibility = View.VISIBLE
                //拉黑按钮
                toBlackList?.setOnClickListener { view ->
                    blacklistDisposable = StreamApi.sendLinkInvite(toFollowId ?: "", it.faceId.toLong())
                        .subscribeWith(object : ApiSubscriber<Boolean>() {
                            // Hides the button once the request returns data.
                            override fun onData(data: Boolean?) {
                                toBlackList?.visibility = View.GONE
                                LuxToast.showIconToast("已拉黑")
                            }
                        })
                    AutoTrackerHelper.trackViewOnClick(view)
                }
            }
        }
        // This is wired outside the let block, so the dialog can be closed even when no message
        // was passed.
        lxBtnContinue.setOnClickListener {
            dismiss()
            AutoTrackerHelper.trackViewOnClick(it)
        }
    }

    //调整为左胜
    private fun applyLeftWinLayout() {
        // The winner's panel gets 152dp and the loser's 112dp. The loser's panel gets the failed
        // background, the winner icon is shown, and the winner's name gets a 56dp end margin.
        setViewWidth(ivLeft, LuxScreenUtil.dpToPx(152f))
        setViewWidth(ivRight, LuxScreenUtil.dpToPx(112f))
        ivRight.setBackgroundResource(R.drawable.stm_shark_game_failed_right)
        leftWinIcon.visibility = View.VISIBLE
        val linearParams = leftTvName.layoutParams as? ConstraintLayout.LayoutParams
        linearParams?.marginEnd = LuxScreenUtil.dpToPx(56f)
        leftTvName.layoutParams = linearParams
    }

    //调整为右胜
    private fun applyRightWinLayout() {
        // Mirrors applyLeftWinLayout: the right panel is widened and the right name gets a 56dp
        // start margin.
        setViewWidth(ivRight, LuxScreenUtil.dpToPx(152f))
        setViewWidth(ivLeft, LuxScreenUtil.dpToPx(112f))
        ivLeft.setBackgroundResource(R.drawable.stm_shark_game_failed_left)
        rightWinIcon.visibility = View.VISIBLE
        val linearParams = rightTvName.layoutParams as? ConstraintLayout.LayoutParams
        linearParams?.marginStart = LuxScreenUtil.dpToPx(56f)
        rightTvName.layoutParams = linearParams
    }

    // A null view or null params make this do nothing. Assigning layoutParams back is what makes
    // the new width take effect.
    private fun setViewWidth(view: View?, width: Int) {
        var lp: ViewGroup.LayoutParams? = view?.layoutParams
        lp?.width = width
        view?.layoutParams = lp
    }

    // Splits whole seconds into hours, minutes and seconds and leaves out any zero part. For
    // example, 3725 gives 1小时2分钟5秒, 3600 gives 1小时, and 0 gives an empty string.
    private fun formatDuration(duration: Long = 1): String {
        val sb = StringBuilder()
        val hours = duration / 3600
        if (hours != 0L) {
            sb.append(hours)
                .append("小时")
        }
        val leaveMinute: Long = duration - hours * 3600
        val minutes = leaveMinute / 60
        if (minutes != 0L) {
            sb.append(minutes)
                .append("分钟")
        }
        val leaveSecond = leaveMinute - minutes * 60
        if (leaveSecond != 0L) {
            sb.append(leaveSecond)
                .append("秒")
        }
        return sb.toString()
    }
}
