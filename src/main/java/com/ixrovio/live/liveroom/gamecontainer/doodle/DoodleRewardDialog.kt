/*
 * Reward popup for the doodle game. newInstance stores an icon URL and a content string in the
 * fragment arguments, and initView reads them back to fill the image and text views. The confirm
 * button only dismisses the dialog.
 */
package com.ixrovio.live.liveroom.gamecontainer.doodle

import android.os.Bundle
import android.widget.TextView
import com.ixrovio.live.R
import com.ixrovio.live.liveroom.common.dialog.ManagedDialogFragment
import com.elralix.ui.widget.yppmageview.YppImageView
import com.velvatra.tracker.annotation.PageId
import com.velvatra.util.base.ScreenUtil

/**
 * 涂鸦奖励弹窗
 */
@PageId(name = "d07b4cf1-8f38-4ad2-9fde-9b85a1704525")
class DoodleRewardDialog : ManagedDialogFragment() {
    companion object {
        private const val rewardIconKey = "reward_icon"
        private const val rewardContentKey = "reward_content"

        /**
         * Values travel through the arguments Bundle, which a fragment keeps when it is
         * re-created, rather than through fields set on the instance.
         */
        fun newInstance(rewardIcon:String, rewardContent:String):DoodleRewardDialog{
            val bundle = Bundle().apply {
                putString(rewardIconKey, rewardIcon)
                putString(rewardContentKey, rewardContent)
            }
            return DoodleRewardDialog().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Set only in initView from the arguments. They stay null if the dialog was built without
     * newInstance and are then passed on as null.
     */
    private var iconUrl:String? = null
    private var contentText:String? = null

    /**
     * Width is fixed at 270 dp, converted to pixels.
     */
    override fun getDialogWidth(): Int {
        return ScreenUtil.dp2px(270f)
    }

    override fun getAnimationStyle() = R.style.LivePopupDialogAnimation

    override fun getLayoutId() = R.layout.live_dialog_doodle_reward

    override fun initView() {
        findChildView(R.id.btnEnsure).run {
            this as TextView
        }.run {
            setOnClickListener { dismiss() }
        }

        iconUrl = arguments?.getString(rewardIconKey)
        contentText =  arguments?.getString(rewardContentKey)

        findChildView(R.id.ivReward).run {
            this as YppImageView
        }.run {
            loadUrl(iconUrl)
        }

        findChildView(R.id.tvContent).run {
            this as TextView
        }.run {
            setText(contentText)
        }
    }

}
